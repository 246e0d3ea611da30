/*
 * Exposes three drawables as extension properties on Res.drawable, each forwarding to the cached
 * handle in CommonMainDrawable0, whose lazy delegate calls the matching init function here only
 * once. Each handle pairs an id of the form "drawable:name" with a single PNG path under this
 * module's composeResources folder.
 */
package com.talvilia.web_pages.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The first read of this property triggers the one-time init_test_res_class_1 call through the
 * lazy delegate.
 */
public val Res.drawable.test_res_class_1: DrawableResource
  get() = CommonMainDrawable0.test_res_class_1

/**
 * The item's qualifier set is empty, so this one PNG serves as the only variant.
 */
internal fun init_test_res_class_1(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:test_res_class_1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.web_pages.generated.resources/drawable/test_res_class_1.png", -1, -1),
    )
)

public val Res.drawable.test_res_class_2: DrawableResource
  get() = CommonMainDrawable0.test_res_class_2

internal fun init_test_res_class_2(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:test_res_class_2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.web_pages.generated.resources/drawable/test_res_class_2.png", -1, -1),
    )
)

public val Res.drawable.test_res_class_3: DrawableResource
  get() = CommonMainDrawable0.test_res_class_3

internal fun init_test_res_class_3(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:test_res_class_3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/com.talvilia.web_pages.generated.resources/drawable/test_res_class_3.png", -1, -1),
    )
)
