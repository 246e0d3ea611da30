package com.talvilia.unbind.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 *
 * If you want to get a resource in common code, write common function:
 * ```
 * suspend fun getMyByteArray() = Res.readBytes("files/a.bin") // bytes of resource file /files/a.bin
 * ```
 */
internal object Res {
  /**
   *
   * Use function to get bytes of some resource
   *
   * Common resources are located in '/src/commonMain/composeResources/<resource directory>/..' directory. E.g.:
   * ```
   * // Resource from src/commonMain/composeResources/files/a.txt
   * val bytes = Res.readBytes("files/a.txt")
   * ```
   * @return ByteArray of the resource content
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = org.jetbrains.compose.resources.readResourceBytes(
      "composeResources/com.talvilia.unbind.generated.resources/" + path)

  /**
   * Get URI corresponding to the resource path.
   */
  @ExperimentalResourceApi
  public fun getUri(path: String): String = org.jetbrains.compose.resources.getResourceUri(
      "composeResources/com.talvilia.unbind.generated.resources/" + path)

  /**
   * Empty namespaces; generated accessors are extension properties on them, such as
   * Res.drawable.unbind_psw_encrypt.
   */
  internal object drawable

  internal object string

  internal object array

  internal object plurals

  internal object font
}
