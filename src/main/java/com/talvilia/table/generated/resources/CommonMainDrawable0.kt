/*
 * Caches one DrawableResource per table icon. Each one is created by its init function on first
 * read and returned unchanged afterwards. The Res.drawable extension properties read these fields,
 * so this object is where each icon instance lives.
 */
package com.talvilia.table.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  public val ic_member_avatar: DrawableResource by lazy {
      init_ic_member_avatar()
  }

  public val ic_no_table_data: DrawableResource by lazy {
      init_ic_no_table_data()
  }

  public val ic_table_close: DrawableResource by lazy {
      init_ic_table_close()
  }

  public val ic_table_lock: DrawableResource by lazy {
      init_ic_table_lock()
  }

  public val ic_table_remain_time: DrawableResource by lazy {
      init_ic_table_remain_time()
  }

  public val ic_table_selected: DrawableResource by lazy {
      init_ic_table_selected()
  }

  public val ic_table_title_encrypt: DrawableResource by lazy {
      init_ic_table_title_encrypt()
  }

  public val ic_table_title_unencrypt: DrawableResource by lazy {
      init_ic_table_title_unencrypt()
  }

  public val ic_table_user_grey: DrawableResource by lazy {
      init_ic_table_user_grey()
  }

  public val ic_table_user_white: DrawableResource by lazy {
      init_ic_table_user_white()
  }
  public val ic_table_select: DrawableResource by lazy {
      init_ic_table_select()
  }

  /**
   * The mixed-case spelling must match init_ic_table_unSelect exactly, since the resource id and
   * file path are built from the same name.
   */
  public val ic_table_unSelect: DrawableResource by lazy {
      init_ic_table_unSelect()
  }

}
