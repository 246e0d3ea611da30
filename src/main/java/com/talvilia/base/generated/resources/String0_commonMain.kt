/*
 * Exposes the two strings under Res.string. Each is stored as a byte range inside one shared
 * values file.
 */
package com.talvilia.base.generated.resources

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

public val Res.string.app_name: StringResource
  get() = CommonMainString0.app_name
internal fun init_app_name(): StringResource = StringResource(
  "string:app_name", "app_name",
    setOf(
      ResourceItem(setOf(), "composeResources/com.talvilia.base.generated.resources/values/strings.commonMain.cvr", 10, 28),
    )
)

public val Res.string.title: StringResource
  get() = CommonMainString0.title
/**
 * Offset 39 with size 21 covers bytes 39 to 59, just past app_name's range of 10 to 37.
 */
internal fun init_title(): StringResource = StringResource(
  "string:title", "title",
    setOf(
      ResourceItem(setOf(), "composeResources/com.talvilia.base.generated.resources/values/strings.commonMain.cvr", 39, 21),
    )
)
