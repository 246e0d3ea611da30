/*
 * Exposes each image as an extension property on Res.drawable and defines the function that builds
 * its DrawableResource. Every getter reads the matching lazy property of CommonMainDrawable0. That
 * property calls the init_ function here once and caches the result, so repeated reads return one
 * shared instance. Each init_ function pairs a string id with a single ResourceItem naming the
 * file path inside the packaged resources. A new image needs an accessor and an init_ function
 * here plus a lazy property in CommonMainDrawable0, with id, name and path kept in step.
 */
package com.talvilia.order.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The getter holds no state of its own, and going through CommonMainDrawable0 is what gives
 * callers the cached instance instead of a fresh one per read.
 */
public val Res.drawable.order_dian: DrawableResource
  get() = CommonMainDrawable0.order_dian

/**
 * The id is the prefix drawable: followed by the resource name. The path is composeResources/, the
 * package name, drawable/ and the file name, so order_dian resolves to
 * composeResources/com.talvilia.order.generated.resources/drawable/order_dian.png. Calling this
 * directly builds a new object rather than returning the cached one.
 */
internal fun init_order_dian(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_dian",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_dian.png", -1, -1),
    )
)

public val Res.drawable.order_dish_tui: DrawableResource
  get() = CommonMainDrawable0.order_dish_tui

/**
 * As in every function here, the set holds exactly one ResourceItem with an empty qualifier set,
 * so no locale, theme or density variant exists to choose between.
 */
internal fun init_order_dish_tui(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_dish_tui",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_dish_tui.png", -1, -1),
    )
)

public val Res.drawable.order_fan: DrawableResource
  get() = CommonMainDrawable0.order_fan

internal fun init_order_fan(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_fan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_fan.png", -1, -1),
    )
)

/**
 * setOf on a single element yields a one-item set. Adding a second ResourceItem with qualifiers
 * would let the library choose between variants under this one id.
 */
public val Res.drawable.order_lian: DrawableResource
  get() = CommonMainDrawable0.order_lian

internal fun init_order_lian(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_lian",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_lian.png", -1, -1),
    )
)

public val Res.drawable.order_op_plus: DrawableResource
  get() = CommonMainDrawable0.order_op_plus

internal fun init_order_op_plus(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_op_plus",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_op_plus.png", -1, -1),
    )
)

public val Res.drawable.order_op_reduce: DrawableResource
  get() = CommonMainDrawable0.order_op_reduce

internal fun init_order_op_reduce(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_op_reduce",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_op_reduce.png", -1, -1),
    )
)

public val Res.drawable.order_ping: DrawableResource
  get() = CommonMainDrawable0.order_ping

internal fun init_order_ping(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_ping",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_ping.png", -1, -1),
    )
)

public val Res.drawable.order_tag_bao: DrawableResource
  get() = CommonMainDrawable0.order_tag_bao

internal fun init_order_tag_bao(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_tag_bao",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_tag_bao.png", -1, -1),
    )
)

public val Res.drawable.order_takeaway_ele: DrawableResource
  get() = CommonMainDrawable0.order_takeaway_ele

/**
 * The path is a plain string, so a file name that does not match the file under the drawable
 * folder is not caught when this compiles.
 */
internal fun init_order_takeaway_ele(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_takeaway_ele",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_takeaway_ele.png", -1, -1),
    )
)

public val Res.drawable.order_takeaway_jd: DrawableResource
  get() = CommonMainDrawable0.order_takeaway_jd

/**
 * The only entry whose path ends in .webp rather than .png. The id carries no extension, so
 * switching this file's format means editing only the path.
 */
internal fun init_order_takeaway_jd(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_takeaway_jd",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_takeaway_jd.webp", -1, -1),
    )
)

public val Res.drawable.order_takeaway_mt: DrawableResource
  get() = CommonMainDrawable0.order_takeaway_mt

internal fun init_order_takeaway_mt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_takeaway_mt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_takeaway_mt.png", -1, -1),
    )
)

public val Res.drawable.order_takeaway_tag_qu: DrawableResource
  get() = CommonMainDrawable0.order_takeaway_tag_qu

/**
 * The tag_qu and tag_yu entries share the whole path prefix and differ only in the last name
 * segment, so a slip there would point one id at the other's file.
 */
internal fun init_order_takeaway_tag_qu(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_takeaway_tag_qu",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_takeaway_tag_qu.png", -1, -1),
    )
)

public val Res.drawable.order_takeaway_tag_yu: DrawableResource
  get() = CommonMainDrawable0.order_takeaway_tag_yu

internal fun init_order_takeaway_tag_yu(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_takeaway_tag_yu",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_takeaway_tag_yu.png", -1, -1),
    )
)

public val Res.drawable.order_tui: DrawableResource
  get() = CommonMainDrawable0.order_tui

/**
 * order_tui and order_dish_tui are separate resources with distinct ids and files, even though one
 * name contains the other.
 */
internal fun init_order_tui(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_tui",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_tui.png", -1, -1),
    )
)

public val Res.drawable.order_vip: DrawableResource
  get() = CommonMainDrawable0.order_vip

internal fun init_order_vip(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_vip",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_vip.png", -1, -1),
    )
)

public val Res.drawable.order_zhuan: DrawableResource
  get() = CommonMainDrawable0.order_zhuan

internal fun init_order_zhuan(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_zhuan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_zhuan.png", -1, -1),
    )
)

public val Res.drawable.order_ziti: DrawableResource
  get() = CommonMainDrawable0.order_ziti

internal fun init_order_ziti(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_ziti",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_ziti.png", -1, -1),
    )
)

/**
 * Like every accessor here, this is a val with a custom getter, so each read goes through the lazy
 * property rather than keeping a copy.
 */
public val Res.drawable.order_zywm: DrawableResource
  get() = CommonMainDrawable0.order_zywm

/**
 * The id drawable:order_zywm and the file order_zywm.png must stay in line with the lazy property
 * order_zywm in CommonMainDrawable0, which is the caller of this function.
 */
internal fun init_order_zywm(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:order_zywm",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.order.generated.resources/drawable/order_zywm.png", -1, -1),
    )
)
