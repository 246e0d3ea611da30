/*
 * Groups empty namespace objects by resource kind and offers two helpers that put this module's
 * composeResources folder in front of a relative path, then read its bytes or resolve its URI.
 */
package com.talvilia.ordermeal.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  object drawable

  object string

  object array

  object plurals

  object font

  /**
   * Suspending because readResourceBytes suspends, so it must be called from a coroutine.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.talvilia.ordermeal.generated.resources/$path")

  /**
   * Builds the same folder prefix as readBytes by string template, so a change to the folder name
   * must be made in both helpers.
   */
  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.ordermeal.generated.resources/$path")
}
