/*
 * Res is the root namespace for this package's resources. Drawable, string, array, plurals and
 * font are empty objects that extension properties attach to. readBytes and getUri both resolve a
 * path relative to one composeResources directory.
 */
package com.talvilia.setting.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  @ExperimentalResourceApi
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.talvilia.setting.generated.resources/$path")

  public object drawable

  public object string

  public object array
  public object plurals
  public object font

  @ExperimentalResourceApi
  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.setting.generated.resources/$path")
}
