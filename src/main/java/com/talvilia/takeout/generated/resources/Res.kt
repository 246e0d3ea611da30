/*
 * Groups resource namespaces under one internal object and turns package-relative paths into full
 * resource paths, both for reading bytes and for looking up URIs.
 */
package com.talvilia.takeout.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * These nested objects declare no members here and act only as named namespaces.
   */
  @OptIn(InternalResourceApi::class)
  internal object drawable

  @OptIn(InternalResourceApi::class)
  internal object string

  @OptIn(InternalResourceApi::class)
  internal object array

  @OptIn(InternalResourceApi::class)
  internal object plurals

  @OptIn(InternalResourceApi::class)
  internal object font

  /**
   * Paths are relative to this package's resource folder; "images/a.png" reads
   * "composeResources/com.talvilia.takeout.generated.resources/images/a.png".
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.talvilia.takeout.generated.resources/" + path)

  /**
   * Uses the same prefix as readBytes, so one relative path points to the same file. Unlike
   * readBytes, it is not suspending and returns a URI string instead of bytes.
   */
  @ExperimentalResourceApi
  fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.takeout.generated.resources/" + path)
}
