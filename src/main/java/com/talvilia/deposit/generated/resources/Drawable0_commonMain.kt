/*
 * Exposes each deposit image as a public extension property on Res.drawable and defines how its
 * resource descriptor is built. Each getter forwards to the cached property in
 * CommonMainDrawable0, which calls the matching init function once. That function pairs a
 * "drawable:" id with a single file under the same composeResources prefix that Res uses for raw
 * reads.
 */
package com.talvilia.deposit.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * The getter forwards to the lazy cache, so repeated reads return one shared instance.
 */
public val Res.drawable.deposit_delete_letter: DrawableResource
  get() = CommonMainDrawable0.deposit_delete_letter
/**
 * This is called only from the lazy delegate; the id, the property name and the file name all use
 * the same name, so renaming an image means changing all three.
 */
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_delete_letter(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_delete_letter",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_delete_letter.png", -1, -1),
    )
)

/**
 * The set holds one item, so this id maps to exactly one file.
 */
public val Res.drawable.deposit_dish: DrawableResource
  get() = CommonMainDrawable0.deposit_dish
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_dish(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_dish",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_dish.png", -1, -1),
    )
)

/**
 * Each getter here is public, while the init function beneath it stays internal to this module.
 */
public val Res.drawable.deposit_no_data: DrawableResource
  get() = CommonMainDrawable0.deposit_no_data
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_no_data(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_no_data",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_no_data.png", -1, -1),
    )
)

public val Res.drawable.deposit_op_plus: DrawableResource
  get() = CommonMainDrawable0.deposit_op_plus
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_op_plus(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_op_plus",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_op_plus.png", -1, -1),
    )
)

public val Res.drawable.deposit_op_reduce: DrawableResource
  get() = CommonMainDrawable0.deposit_op_reduce
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_op_reduce(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_op_reduce",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_op_reduce.png", -1, -1),
    )
)

/**
 * Paths are relative to the packaged resources root and carry the same prefix that Res.readBytes
 * prepends.
 */
public val Res.drawable.deposit_profile_male: DrawableResource
  get() = CommonMainDrawable0.deposit_profile_male
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_profile_male(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_profile_male",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_profile_male.png", -1, -1),
    )
)

/**
 * Unlike the png entries, this one points at a webp file, so its path must keep the .webp
 * extension to match the packaged file.
 */
public val Res.drawable.deposit_state_drawout: DrawableResource
  get() = CommonMainDrawable0.deposit_state_drawout
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_state_drawout(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_state_drawout",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_state_drawout.webp", -1, -1),
    )
)

/**
 * Also a webp file, like deposit_state_drawout.
 */
public val Res.drawable.deposit_state_timeout: DrawableResource
  get() = CommonMainDrawable0.deposit_state_timeout
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_state_timeout(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_state_timeout",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_state_timeout.webp", -1, -1),
    )
)

/**
 * Adding an image needs a new getter and init function here plus a lazy property in
 * CommonMainDrawable0.
 */
public val Res.drawable.deposit_warn: DrawableResource
  get() = CommonMainDrawable0.deposit_warn
@OptIn(ExperimentalResourceApi::class)
internal fun init_deposit_warn(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:deposit_warn",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.deposit.generated.resources/drawable/deposit_warn.png", -1, -1),
    )
)
