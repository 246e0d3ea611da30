/*
 * Exposes each table icon as an extension property on Res.drawable and supplies the init functions
 * that build the icon descriptors. A read of Res.drawable.x goes to the lazy field of the same
 * name in CommonMainDrawable0, which on first use calls init_x here to create a DrawableResource
 * with an id and one file entry. Later reads reuse that object. Adding an icon therefore takes
 * three matching names: the extension property, the lazy field and the init function. The JvmName
 * annotation fixes the JVM class that holds these top-level members.
 */
@file:JvmName("Drawable0_commonMainKt")
@file:OptIn(InternalResourceApi::class)

package com.talvilia.table.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Getter with no state of its own. Every call returns the same cached instance from
 * CommonMainDrawable0, so two reads compare as identical.
 */
public val Res.drawable.ic_member_avatar: DrawableResource
  get() = CommonMainDrawable0.ic_member_avatar

/**
 * Builds the descriptor from the id "drawable:ic_member_avatar" and a single ResourceItem. Its
 * qualifier set is empty, so the item is not restricted to any locale, theme or density, and this
 * one PNG path serves every configuration. The path must name the file under the drawable folder
 * of this package's resources, and this function does not check that the file exists.
 */
internal fun init_ic_member_avatar(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_member_avatar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_member_avatar.png", -1L, -1L),
    )
)

public val Res.drawable.ic_no_table_data: DrawableResource
  get() = CommonMainDrawable0.ic_no_table_data

/**
 * Same construction as above. The id and path both repeat the property name, so a typo in either
 * string still compiles but points to the wrong file or to none.
 */
internal fun init_ic_no_table_data(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_no_table_data",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_no_table_data.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_close: DrawableResource
  get() = CommonMainDrawable0.ic_table_close

internal fun init_ic_table_close(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_close",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_close.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_lock: DrawableResource
  get() = CommonMainDrawable0.ic_table_lock

internal fun init_ic_table_lock(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_lock",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_lock.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_remain_time: DrawableResource
  get() = CommonMainDrawable0.ic_table_remain_time

internal fun init_ic_table_remain_time(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_remain_time",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_remain_time.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_selected: DrawableResource
  get() = CommonMainDrawable0.ic_table_selected

internal fun init_ic_table_selected(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_selected",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_selected.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_title_encrypt: DrawableResource
  get() = CommonMainDrawable0.ic_table_title_encrypt

/**
 * The encrypt and unencrypt title icons are separate files with separate ids, and nothing here
 * links them, so the caller chooses between the two.
 */
internal fun init_ic_table_title_encrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_title_encrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_title_encrypt.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_title_unencrypt: DrawableResource
  get() = CommonMainDrawable0.ic_table_title_unencrypt

internal fun init_ic_table_title_unencrypt(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_title_unencrypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_title_unencrypt.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_user_grey: DrawableResource
  get() = CommonMainDrawable0.ic_table_user_grey

internal fun init_ic_table_user_grey(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_user_grey",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_user_grey.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_user_white: DrawableResource
  get() = CommonMainDrawable0.ic_table_user_white

internal fun init_ic_table_user_white(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_user_white",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_user_white.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_select: DrawableResource
  get() = CommonMainDrawable0.ic_table_select

internal fun init_ic_table_select(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_select",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_select.png", -1L, -1L),
    )
)

public val Res.drawable.ic_table_unSelect: DrawableResource
  get() = CommonMainDrawable0.ic_table_unSelect

/**
 * The id and path keep the capital S of ic_table_unSelect. On case-sensitive file systems the PNG
 * file name must use that same casing.
 */
internal fun init_ic_table_unSelect(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_table_unSelect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.table.generated.resources/drawable/ic_table_unSelect.png", -1L, -1L),
    )
)
