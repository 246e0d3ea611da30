/*
 * Exposes each image as an extension property on Res.drawable that reads the cached field in
 * CommonMainDrawable0, whose lazy initializer calls the matching init function here. Each init
 * function builds a DrawableResource whose id is "drawable:" plus the image name, holding a single
 * ResourceItem that points at a PNG under this package's composeResources drawable directory.
 */
package com.talvilia.handover.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * As an extension on the empty Res.drawable object, this reads like a member at call sites
 * (Res.drawable.handover_delete_letter) and returns the same cached instance on every read.
 */
public val Res.drawable.handover_delete_letter: DrawableResource
  get() = CommonMainDrawable0.handover_delete_letter

/**
 * Called only from the lazy delegate; the empty qualifier set gives this image one variant, used
 * regardless of locale, theme or density.
 */
internal fun init_handover_delete_letter(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:handover_delete_letter",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.handover.generated.resources/drawable/handover_delete_letter.png",
    -1, -1),
    )
)

public val Res.drawable.handover_no_msg: DrawableResource
  get() = CommonMainDrawable0.handover_no_msg

internal fun init_handover_no_msg(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:handover_no_msg",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.handover.generated.resources/drawable/handover_no_msg.png", -1,
    -1),
    )
)

public val Res.drawable.handover_psw_encrypt: DrawableResource
  get() = CommonMainDrawable0.handover_psw_encrypt

internal fun init_handover_psw_encrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:handover_psw_encrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.handover.generated.resources/drawable/handover_psw_encrypt.png", -1,
    -1),
    )
)

public val Res.drawable.handover_psw_unencrypt: DrawableResource
  get() = CommonMainDrawable0.handover_psw_unencrypt

internal fun init_handover_psw_unencrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:handover_psw_unencrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.handover.generated.resources/drawable/handover_psw_unencrypt.png",
    -1, -1),
    )
)

public val Res.drawable.handover_warn: DrawableResource
  get() = CommonMainDrawable0.handover_warn

/**
 * Same shape as the other init functions, so renaming a PNG means changing its path string here.
 */
internal fun init_handover_warn(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:handover_warn",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.handover.generated.resources/drawable/handover_warn.png", -1, -1),
    )
)
