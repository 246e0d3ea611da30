/*
 * Root of resource access for this module: the nested groups carry extension properties, while
 * readBytes and getUri take raw paths under one shared folder prefix.
 */
package com.talvilia.web_pages.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi

@kotlin.OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
public object Res {
  @ExperimentalResourceApi
  public
      /**
       * The path is relative to this module's resource folder; "drawable/x.png" reads
       * "composeResources/com.talvilia.web_pages.generated.resources/drawable/x.png".
       */
      suspend fun readBytes(path: String): ByteArray =
      org.jetbrains.compose.resources.readResourceBytes("composeResources/com.talvilia.web_pages.generated.resources/$path")

  @ExperimentalResourceApi
  public
      /**
       * Like readBytes, this joins the module prefix and path with a slash, but it returns a URI
       * string instead of bytes and does not suspend.
       */
      fun getUri(path: String): String =
      org.jetbrains.compose.resources.getResourceUri("composeResources/com.talvilia.web_pages.generated.resources/$path")

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
