/*
 * Exposes three drawables as extension properties on Res.drawable, each reading a lazily cached
 * descriptor from CommonMainDrawable0 whose init function names it by key and points at one PNG
 * under composeResources.
 */
package com.talvilia.facade.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

public val Res.drawable.test_res_class_2: DrawableResource
  get() = CommonMainDrawable0.test_res_class_2

/**
 * The empty qualifier set makes this the only, unqualified variant, and offset and size of -1 mean
 * the whole PNG file is read rather than a slice.
 */
@OptIn(InternalResourceApi::class)
internal fun init_test_res_class_2(): DrawableResource = DrawableResource(
  "drawable:" + "test_res_class_2",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.facade.generated.resources/drawable/test_res_class_2.png", -1, -1),
    )
)

public val Res.drawable.test_res_class_3: DrawableResource
  get() = CommonMainDrawable0.test_res_class_3

@OptIn(InternalResourceApi::class)
internal fun init_test_res_class_3(): DrawableResource = DrawableResource(
  "drawable:" + "test_res_class_3",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.facade.generated.resources/drawable/test_res_class_3.png", -1, -1),
    )
)

public val Res.drawable.test_res_class_4: DrawableResource
  get() = CommonMainDrawable0.test_res_class_4

@OptIn(InternalResourceApi::class)
internal fun init_test_res_class_4(): DrawableResource = DrawableResource(
  "drawable:" + "test_res_class_4",
    setOf(
      ResourceItem(setOf(),
    "composeResources/com.talvilia.facade.generated.resources/drawable/test_res_class_4.png", -1, -1),
    )
)
