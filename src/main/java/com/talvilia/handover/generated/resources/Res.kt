/*
 * Roots the resource accessors: readBytes and getUri prefix a relative path with this package's
 * composeResources directory, while the nested empty objects serve only as receivers for extension
 * properties such as Res.drawable.handover_warn.
 */
package com.talvilia.handover.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
public object Res {
  /**
   * The path "drawable/handover_warn.png" resolves to the same file that handover_warn's
   * ResourceItem names.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.talvilia.handover.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.handover.generated.resources/$path")

  public object drawable
  public object string
  public object array
  public object plurals
  public object font
}
