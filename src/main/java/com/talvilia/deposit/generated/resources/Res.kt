/*
 * Entry point for the deposit module's packaged resources: raw reads and URIs resolve paths under
 * one fixed prefix, and the nested objects act as receivers for generated accessors.
 */
package com.talvilia.deposit.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
object Res {
  /**
   * Suspends while reading; the path is relative, e.g. drawable/deposit_warn.png.
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray = 
      readResourceBytes("composeResources/com.talvilia.deposit.generated.resources/$path")

  @ExperimentalResourceApi
  fun getUri(path: String): String = getResourceUri("composeResources/com.talvilia.deposit.generated.resources/$path")

  /**
   * Receiver for the Res.drawable extension properties.
   */
  object drawable

  object string

  object array

  object plurals

  object font
}
