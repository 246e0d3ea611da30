/*
 * Holds one StringResource per table text key. Each resource object is built by its matching init
 * function on first read and then reused for every later read. With Kotlin's default lazy mode
 * that first build is synchronized, so concurrent first reads still get a single instance.
 */
package com.talvilia.table.generated.resources

import org.jetbrains.compose.resources.StringResource

internal object CommonMainString0 {
  /**
   * Reading this property calls init_table_logo_member once. Every key here must keep a same-named
   * init function, because renaming or removing one breaks compilation of this object.
   */
  public val table_logo_member: StringResource by lazy {
      init_table_logo_member()
  }

  public val table_logo_scancode: StringResource by lazy {
      init_table_logo_scancode()
  }

  public val table_logo_settle_back: StringResource by lazy {
      init_table_logo_settle_back()
  }

  public val table_logo_union: StringResource by lazy {
      init_table_logo_union()
  }

  public val table_logo_union_prefix_format: StringResource by lazy {
      init_table_logo_union_prefix_format()
  }

  public val table_no_table_tips: StringResource by lazy {
      init_table_no_table_tips()
  }

  public val table_state_all: StringResource by lazy {
      init_table_state_all()
  }

  public val table_state_empty: StringResource by lazy {
      init_table_state_empty()
  }

  public val table_state_to_clear: StringResource by lazy {
      init_table_state_to_clear()
  }

  public val table_state_to_order: StringResource by lazy {
      init_table_state_to_order()
  }

  public val table_state_to_settle: StringResource by lazy {
      init_table_state_to_settle()
  }

  public val table_title_default: StringResource by lazy {
      init_table_title_default()
  }

  public val table_title_format: StringResource by lazy {
      init_table_title_format()
  }

  public val table_title_hide: StringResource by lazy {
      init_table_title_hide()
  }
}
