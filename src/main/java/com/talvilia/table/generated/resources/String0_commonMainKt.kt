/*
 * Exposes the table module's strings as extension properties on Res.string, each resolving to a
 * StringResource that points at a byte range inside one shared strings.commonMain.cvr file. A read
 * goes from the getter to a lazy property in the private holder object, whose first access calls
 * the matching init function to build the resource, and later reads reuse that instance. Every
 * resource has a single ResourceItem with an empty qualifier set, so there is no alternative range
 * to choose between. Ranges are given as offset and size, do not overlap, and in offset order each
 * is followed by exactly one unused byte before the next.
 */
package com.talvilia.table.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The getter never builds a resource itself: it forwards to the holder object, so every read of
 * this property returns the same instance. The first range starts at offset 10, not 0, so bytes 0
 * to 9 of the cvr file belong to no key declared here.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_logo_member: StringResource
  get() = CommonMainString0.table_logo_member

/**
 * Holder for every string accessor in this file; each property is built once, on first read, by
 * its init function, so unused strings cost nothing at startup.
 */
private object CommonMainString0 {
  /**
   * Delegation to lazy makes the first read thread-safe and every later read return the same
   * StringResource instance.
   */
  public val table_logo_member: StringResource by 
      lazy {
        // Under lazy's default synchronized mode the initializer runs at most once; if
        // init_table_logo_member throws, nothing is cached and the next read tries again.
        init_table_logo_member()
      }

  /**
   * Each holder property must call the init function of its own key; wiring it to another key's
   * init would make this accessor return the other string's range without any error.
   */
  public val table_logo_scancode: StringResource by 
      lazy {
        init_table_logo_scancode()
      }

  public val table_logo_settle_back: StringResource by 
      lazy {
        init_table_logo_settle_back()
      }

  public val table_logo_union: StringResource by 
      lazy {
        init_table_logo_union()
      }

  public val table_logo_union_prefix_format: StringResource by 
      lazy {
        init_table_logo_union_prefix_format()
      }

  public val table_no_table_tips: StringResource by 
      lazy {
        init_table_no_table_tips()
      }

  public val table_state_all: StringResource by 
      lazy {
        init_table_state_all()
      }

  public val table_state_empty: StringResource by 
      lazy {
        init_table_state_empty()
      }

  public val table_state_to_clear: StringResource by 
      lazy {
        init_table_state_to_clear()
      }

  public val table_state_to_order: StringResource by 
      lazy {
        init_table_state_to_order()
      }

  public val table_state_to_settle: StringResource by 
      lazy {
        init_table_state_to_settle()
      }

  public val table_title_default: StringResource by 
      lazy {
        init_table_title_default()
      }

  public val table_title_format: StringResource by 
      lazy {
        init_table_title_format()
      }

  /**
   * Last of the fourteen holder properties; each matches one Res.string getter in this file by
   * name, and a new key needs a getter, a holder property and an init function to be reachable.
   */
  public val table_title_hide: StringResource by 
      lazy {
        init_table_title_hide()
      }
}

/**
 * Every entry points into one shared strings.commonMain.cvr file; offset and size select this
 * string's byte range, so the range must match that file exactly or the text read back is wrong.
 */
@InternalResourceApi
internal fun init_table_logo_member(): StringResource = StringResource(
  id = "string:table_logo_member", 
  key = "table_logo_member", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 10,
      size = 33,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_logo_scancode: StringResource
  get() = CommonMainString0.table_logo_scancode

/**
 * Covers bytes 44 to 78 (44 + 35 - 1); byte 43 separates it from table_logo_member, which ends at
 * 42 (10 + 33 - 1), and byte 79 separates it from table_logo_settle_back at 80.
 */
@InternalResourceApi
internal fun init_table_logo_scancode(): StringResource = StringResource(
  id = "string:table_logo_scancode", 
  key = "table_logo_scancode", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 44,
      size = 35,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_logo_settle_back: StringResource
  get() = CommonMainString0.table_logo_settle_back

/**
 * Ends at byte 121 (80 + 42 - 1); offset 122 is left as the one-byte gap before the entry that
 * starts at 123.
 */
@InternalResourceApi
internal fun init_table_logo_settle_back(): StringResource = StringResource(
  id = "string:table_logo_settle_back", 
  key = "table_logo_settle_back", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 80,
      size = 42,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_logo_union: StringResource
  get() = CommonMainString0.table_logo_union

/**
 * Offsets are not in declaration order: this entry starts at 170, after
 * table_logo_union_prefix_format at 123 to 168, so the byte layout follows key order in the cvr
 * file rather than the order here.
 */
@InternalResourceApi
internal fun init_table_logo_union(): StringResource = StringResource(
  id = "string:table_logo_union", 
  key = "table_logo_union", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 170,
      size = 28,
    ),
  ),
)

/**
 * Its range sits between table_logo_settle_back and table_logo_union, with one free byte on each
 * side, at 122 and 169.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_logo_union_prefix_format: StringResource
  get() = CommonMainString0.table_logo_union_prefix_format

/**
 * Starts at 123 with size 46, ending at byte 168, the gap at 169 coming before table_logo_union at
 * 170.
 */
@InternalResourceApi
internal fun init_table_logo_union_prefix_format(): StringResource =
    StringResource(
  id = "string:table_logo_union_prefix_format", 
  key = "table_logo_union_prefix_format", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 123,
      size = 46,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_no_table_tips: StringResource
  get() = CommonMainString0.table_no_table_tips

/**
 * At 107 bytes this is the largest range in the file; it runs from 199 to 305, leaving 306 as the
 * gap before table_state_all.
 */
@InternalResourceApi
internal fun init_table_no_table_tips(): StringResource = StringResource(
  id = "string:table_no_table_tips", 
  key = "table_no_table_tips", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 199,
      size = 107,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_state_all: StringResource
  get() = CommonMainString0.table_state_all

/**
 * Bytes 307 to 337 (307 + 31 - 1), so table_state_empty can start at 339 with byte 338 between
 * them.
 */
@InternalResourceApi
internal fun init_table_state_all(): StringResource = StringResource(
  id = "string:table_state_all", 
  key = "table_state_all", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 307,
      size = 31,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_state_empty: StringResource
  get() = CommonMainString0.table_state_empty

/**
 * Bytes 339 to 375 (339 + 37 - 1), followed by the one-byte gap at 376 before
 * table_state_to_clear.
 */
@InternalResourceApi
internal fun init_table_state_empty(): StringResource = StringResource(
  id = "string:table_state_empty", 
  key = "table_state_empty", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 339,
      size = 37,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_state_to_clear: StringResource
  get() = CommonMainString0.table_state_to_clear

/**
 * Bytes 377 to 416 (377 + 40 - 1). table_state_to_order has the same size of 40 and starts at 418,
 * so exchanging the two offsets would still read full ranges but silently return each other's
 * text.
 */
@InternalResourceApi
internal fun init_table_state_to_clear(): StringResource = StringResource(
  id = "string:table_state_to_clear", 
  key = "table_state_to_clear", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 377,
      size = 40,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_state_to_order: StringResource
  get() = CommonMainString0.table_state_to_order

/**
 * Bytes 418 to 457 (418 + 40 - 1); byte 458 separates it from table_state_to_settle.
 */
@InternalResourceApi
internal fun init_table_state_to_order(): StringResource = StringResource(
  id = "string:table_state_to_order", 
  key = "table_state_to_order", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 418,
      size = 40,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_state_to_settle: StringResource
  get() = CommonMainString0.table_state_to_settle

/**
 * Bytes 459 to 499 (459 + 41 - 1), leaving byte 500 free before table_title_default at 501.
 */
@InternalResourceApi
internal fun init_table_state_to_settle(): StringResource = StringResource(
  id = "string:table_state_to_settle", 
  key = "table_state_to_settle", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 459,
      size = 41,
    ),
  ),
)

@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_title_default: StringResource
  get() = CommonMainString0.table_title_default

/**
 * Bytes 501 to 547 (501 + 47 - 1), leaving byte 548 free before table_title_format at 549.
 */
@InternalResourceApi
internal fun init_table_title_default(): StringResource = StringResource(
  id = "string:table_title_default", 
  key = "table_title_default", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 501,
      size = 47,
    ),
  ),
)

/**
 * At 82 bytes table_title_format has the second largest range in the file, after
 * table_no_table_tips at 107.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_title_format: StringResource
  get() = CommonMainString0.table_title_format

/**
 * Ends at byte 630 (549 + 82 - 1), one byte before table_title_hide starts at 632.
 */
@InternalResourceApi
internal fun init_table_title_format(): StringResource = StringResource(
  id = "string:table_title_format", 
  key = "table_title_format", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 549,
      size = 82,
    ),
  ),
)

/**
 * Final accessor in the file; like every getter above it reads through CommonMainString0, so the
 * resource is built on the first read of this property, not at startup.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.table_title_hide: StringResource
  get() = CommonMainString0.table_title_hide

/**
 * Last range in the file: bytes 632 to 703. Any string appended to the cvr file must begin after
 * byte 703 to avoid overlap.
 */
@InternalResourceApi
internal fun init_table_title_hide(): StringResource = StringResource(
  id = "string:table_title_hide", 
  key = "table_title_hide", 
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/com.talvilia.table.generated.resources/values/strings.commonMain.cvr",
      offset = 632,
      size = 72,
    ),
  ),
)
