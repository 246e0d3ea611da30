/*
 * Maps a caller's path onto one fixed composeResources prefix, then either reads that resource's
 * bytes in a suspend call or returns its URI; the nested category objects hold no entries.
 */
package com.talvilia.member.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal object Res {
  /**
   * Callers pass a path relative to the prefix, because plain concatenation adds no separator and
   * does no normalization.
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.talvilia.member.generated.resources/" + path)

  @ExperimentalResourceApi
  fun getUri(path: String): String =
      getResourceUri("composeResources/com.talvilia.member.generated.resources/" + path)

  object drawable {
  }

  object string {
  }

  object array {
  }

  object plurals {
  }

  object font {
  }
}
