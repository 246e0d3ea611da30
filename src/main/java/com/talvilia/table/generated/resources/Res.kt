/*
 * Roots all resource lookups in this package: the empty nested objects are receivers for extension
 * properties such as Res.drawable.ic_table_lock.
 */
package com.talvilia.table.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * Both functions prepend the package resource folder, so path is relative, e.g.
   * "drawable/ic_table_lock.png".
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.talvilia.table.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri("composeResources/com.talvilia.table.generated.resources/$path")
}
