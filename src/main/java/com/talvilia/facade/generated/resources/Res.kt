package com.talvilia.facade.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Every path passed in is prefixed with the package's composeResources directory, so callers pass
 * only the relative part.
 */
public object Res {
  /**
   * Reads the bytes of the resource file at [path], relative to the generated resources directory.
   *
   * Example:
   *
   *     val bytes = Res.readBytes("files/myDat.dat")
   *
   */
  @ExperimentalResourceApi
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.talvilia.facade.generated.resources/$path")

  /**
   * Returns the URI of the resource file at [path], relative to the generated resources directory.
   *
   * Example:
   *
   *     val url = Res.getUri("files/myVideo.mp4")
   *
   */
  @ExperimentalResourceApi
  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String = getResourceUri("composeResources/com.talvilia.facade.generated.resources/$path")

  /**
   * These empty objects exist only as receivers for the generated extension properties, such as
   * Res.drawable.test_res_class_2.
   */
  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
