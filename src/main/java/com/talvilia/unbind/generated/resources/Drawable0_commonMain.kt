/*
 * Exposes two drawable resources as extensions on Res.drawable; each getter reads a lazy field in
 * CommonMainDrawable0, whose initializer calls the matching init function here to build the
 * resource.
 */
package com.talvilia.unbind.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal val Res.drawable.unbind_psw_encrypt: DrawableResource
  get() = CommonMainDrawable0.unbind_psw_encrypt

/**
 * One PNG variant with an empty qualifier set, so it serves any configuration.
 */
internal fun init_unbind_psw_encrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:unbind_psw_encrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.unbind.generated.resources/drawable/unbind_psw_encrypt.png", -1, -1),
    )
)

internal val Res.drawable.unbind_psw_unencrypt: DrawableResource
  get() = CommonMainDrawable0.unbind_psw_unencrypt

internal fun init_unbind_psw_unencrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:unbind_psw_unencrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.unbind.generated.resources/drawable/unbind_psw_unencrypt.png", -1, -1),
    )
)
