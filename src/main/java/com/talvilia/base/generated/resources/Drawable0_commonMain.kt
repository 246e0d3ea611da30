/*
 * Exposes each image under Res.drawable and records where its bytes live. Each extension getter
 * forwards to the cached field in CommonMainDrawable0, and that field's lazy delegate calls the
 * matching init function once. The init function builds a DrawableResource from an id and a single
 * ResourceItem. Callers should go through the extension properties, which return the same instance
 * every time instead of a new descriptor per call.
 */
package com.talvilia.base.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Adding an image needs three pieces with the same name: this getter, a field in
 * CommonMainDrawable0 and an init function. Without the field, the getter does not compile.
 */
public val Res.drawable.base_alipay: DrawableResource
  get() = CommonMainDrawable0.base_alipay
/**
 * The id joins the type prefix and the name, as in drawable:base_alipay. There is only one item
 * and it has no qualifiers, so this file is chosen whatever the environment. An offset and size of
 * -1 mean the whole file is read.
 */
internal fun init_base_alipay(): DrawableResource = DrawableResource(
  "drawable:base_alipay",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_alipay.png", -1, -1),
    )
)

public val Res.drawable.base_close: DrawableResource
  get() = CommonMainDrawable0.base_close
/**
 * The path starts with the same prefix that Res.readBytes and Res.getUri put before their
 * argument, so Res.readBytes("drawable/base_close.png") reads this same file.
 */
internal fun init_base_close(): DrawableResource = DrawableResource(
  "drawable:base_close",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_close.png", -1, -1),
    )
)

public val Res.drawable.base_img_scan_pay: DrawableResource
  get() = CommonMainDrawable0.base_img_scan_pay
internal fun init_base_img_scan_pay(): DrawableResource = DrawableResource(
  "drawable:base_img_scan_pay",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_img_scan_pay.png", -1, -1),
    )
)

public val Res.drawable.base_psw_encrypt: DrawableResource
  get() = CommonMainDrawable0.base_psw_encrypt
internal fun init_base_psw_encrypt(): DrawableResource = DrawableResource(
  "drawable:base_psw_encrypt",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_psw_encrypt.png", -1, -1),
    )
)

public val Res.drawable.base_psw_unencrypt: DrawableResource
  get() = CommonMainDrawable0.base_psw_unencrypt
internal fun init_base_psw_unencrypt(): DrawableResource = DrawableResource(
  "drawable:base_psw_unencrypt",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_psw_unencrypt.png", -1, -1),
    )
)

public val Res.drawable.base_union_pay: DrawableResource
  get() = CommonMainDrawable0.base_union_pay
internal fun init_base_union_pay(): DrawableResource = DrawableResource(
  "drawable:base_union_pay",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_union_pay.png", -1, -1),
    )
)

public val Res.drawable.base_warn: DrawableResource
  get() = CommonMainDrawable0.base_warn
internal fun init_base_warn(): DrawableResource = DrawableResource(
  "drawable:base_warn",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_warn.png", -1, -1),
    )
)

public val Res.drawable.base_wechat_pay: DrawableResource
  get() = CommonMainDrawable0.base_wechat_pay
internal fun init_base_wechat_pay(): DrawableResource = DrawableResource(
  "drawable:base_wechat_pay",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/base_wechat_pay.png", -1, -1),
    )
)

public val Res.drawable.ic_alipay_auth_finish: DrawableResource
  get() = CommonMainDrawable0.ic_alipay_auth_finish
internal fun init_ic_alipay_auth_finish(): DrawableResource = DrawableResource(
  "drawable:ic_alipay_auth_finish",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/ic_alipay_auth_finish.png", -1, -1),
    )
)

public val Res.drawable.ic_waring: DrawableResource
  get() = CommonMainDrawable0.ic_waring
internal fun init_ic_waring(): DrawableResource = DrawableResource(
  "drawable:ic_waring",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/ic_waring.png", -1, -1),
    )
)

public val Res.drawable.ic_wechat_auth_finish: DrawableResource
  get() = CommonMainDrawable0.ic_wechat_auth_finish
/**
 * Like every init function here, calling this directly skips the cache and yields a new
 * DrawableResource.
 */
internal fun init_ic_wechat_auth_finish(): DrawableResource = DrawableResource(
  "drawable:ic_wechat_auth_finish",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.base.generated.resources/drawable/ic_wechat_auth_finish.png", -1, -1),
    )
)
