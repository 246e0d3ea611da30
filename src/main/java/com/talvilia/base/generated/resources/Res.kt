/*
 * Groups resource accessors under nested namespace objects. It also turns module-relative paths
 * into full resource paths for raw byte reads or URIs.
 */
package com.talvilia.base.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  /**
   * These empty objects serve only as receivers for extension properties such as
   * Res.drawable.base_close.
   */
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  // Paths are relative to this module's compose resources directory.
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.talvilia.base.generated.resources/" + path)

  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.base.generated.resources/" + path)
}
