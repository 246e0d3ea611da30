/*
 * Exposes five strings as extension properties on Res.string; each getter returns a descriptor
 * cached in CommonMainString0, built by an init function that gives its key, its name and where
 * its text lies in one shared strings.commonMain.cvr file.
 */
package com.talvilia.facade.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

public val Res.string.app_name: StringResource
  get() = CommonMainString0.app_name

/**
 * The two numbers are the byte offset and size of this entry in the shared file: app_name covers
 * bytes 10 to 37, 28 bytes, with no qualifiers set.
 */
@OptIn(InternalResourceApi::class)
internal fun init_app_name(): StringResource = StringResource(
  "string:app_name", "app_name",
    setOf(
      ResourceItem(setOf(),
      "composeResources/com.talvilia.facade.generated.resources/values/strings.commonMain.cvr", 10, 28),
    )
)

public val Res.string.table_title_default: StringResource
  get() = CommonMainString0.table_title_default

@OptIn(InternalResourceApi::class)
internal fun init_table_title_default(): StringResource = StringResource(
  "string:table_title_default", "table_title_default",
    setOf(
      ResourceItem(setOf(),
      "composeResources/com.talvilia.facade.generated.resources/values/strings.commonMain.cvr", 39, 75),
    )
)

public val Res.string.table_title_format: StringResource
  get() = CommonMainString0.table_title_format

/**
 * Entries lie in order with one byte between them: table_title_default covers 39 to 113, so this
 * entry begins at 115 and covers 115 to 188.
 */
@OptIn(InternalResourceApi::class)
internal fun init_table_title_format(): StringResource = StringResource(
  "string:table_title_format", "table_title_format",
    setOf(
      ResourceItem(setOf(),
      "composeResources/com.talvilia.facade.generated.resources/values/strings.commonMain.cvr", 115, 74),
    )
)

public val Res.string.table_title_hide: StringResource
  get() = CommonMainString0.table_title_hide

@OptIn(InternalResourceApi::class)
internal fun init_table_title_hide(): StringResource = StringResource(
  "string:table_title_hide", "table_title_hide",
    setOf(
      ResourceItem(setOf(),
      "composeResources/com.talvilia.facade.generated.resources/values/strings.commonMain.cvr", 190, 72),
    )
)

public val Res.string.title: StringResource
  get() = CommonMainString0.title

@OptIn(InternalResourceApi::class)
internal fun init_title(): StringResource = StringResource(
  "string:title", "title",
    setOf(
      ResourceItem(setOf(),
      "composeResources/com.talvilia.facade.generated.resources/values/strings.commonMain.cvr", 263, 21),
    )
)
