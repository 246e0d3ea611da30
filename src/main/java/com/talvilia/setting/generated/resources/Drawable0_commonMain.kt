/*
 * Exposes three drawables as extension properties on Res.drawable and defines how each one is
 * built. Each getter delegates to CommonMainDrawable0, whose lazy holder calls the matching init
 * function once. That function returns a DrawableResource keyed by an id and backed by a single
 * PNG path with no qualifiers.
 */
package com.talvilia.setting.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

public val Res.drawable.ic_back_del: DrawableResource
  get() = CommonMainDrawable0.ic_back_del

@OptIn(InternalResourceApi::class)
internal fun init_ic_back_del(): DrawableResource =
    DrawableResource("drawable:ic_back_del", setOf(
      ResourceItem(setOf(), "composeResources/com.talvilia.setting.generated.resources/drawable/ic_back_del.png", -1, -1),
    ))

public val Res.drawable.ic_logo: DrawableResource
  get() = CommonMainDrawable0.ic_logo

@OptIn(InternalResourceApi::class)
internal fun init_ic_logo(): DrawableResource =
    DrawableResource("drawable:ic_logo", setOf(
      ResourceItem(setOf(), "composeResources/com.talvilia.setting.generated.resources/drawable/ic_logo.png", -1, -1),
    ))

public val Res.drawable.ic_wait_queue_placeholder: DrawableResource
  get() = CommonMainDrawable0.ic_wait_queue_placeholder

@OptIn(InternalResourceApi::class)
internal fun init_ic_wait_queue_placeholder(): DrawableResource =
    DrawableResource("drawable:ic_wait_queue_placeholder", setOf(
      ResourceItem(setOf(), "composeResources/com.talvilia.setting.generated.resources/drawable/ic_wait_queue_placeholder.png"
      , -1, -1),
    ))
