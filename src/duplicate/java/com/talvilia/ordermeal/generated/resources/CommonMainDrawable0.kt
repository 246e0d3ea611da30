/*
 * Exposes a fixed set of drawable resource handles, one property per image, for code in the same
 * module to reference. Each property is a Kotlin lazy delegate: the first read calls its matching
 * init_ function and stores the result, and later reads return that stored handle without calling
 * the function again. No property reads another, so they can be used in any order. A property that
 * is never read never has its initializer run, so unused images cost nothing beyond the object
 * itself.
 */
package com.talvilia.ordermeal.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Being an object, a single instance is created the first time any member is touched. Its
 * properties are declared public but are still visible only inside this module, because the object
 * itself is internal.
 */
internal object CommonMainDrawable0 {
  /**
   * The default lazy mode locks on first read, so concurrent first readers trigger only one init
   * call and all get the same handle. If that call throws, nothing is cached and the next read
   * calls it again.
   */
  public val bg_member_coupon_item: DrawableResource by 
      lazy { init_bg_member_coupon_item() }

  /**
   * The unavailable variant is a separate handle with its own initializer and is not derived from
   * the property above.
   */
  public val bg_member_coupon_item_unavailable: DrawableResource by 
      lazy { init_bg_member_coupon_item_unavailable() }

  public val bg_member_unavailable: DrawableResource by 
      lazy { init_bg_member_unavailable() }

  public val ic_add_circle_blue: DrawableResource by 
      lazy { init_ic_add_circle_blue() }

  public val ic_alipay: DrawableResource by 
      lazy { init_ic_alipay() }

  public val ic_alipay_auth_finish: DrawableResource by 
      lazy { init_ic_alipay_auth_finish() }

  public val ic_arrow_down: DrawableResource by 
      lazy { init_ic_arrow_down() }

  public val ic_arrow_up: DrawableResource by 
      lazy { init_ic_arrow_up() }

  public val ic_back_circle: DrawableResource by 
      lazy { init_ic_back_circle() }

  public val ic_book_pay: DrawableResource by 
      lazy { init_ic_book_pay() }

  public val ic_cash_all_right: DrawableResource by 
      lazy { init_ic_cash_all_right() }

  public val ic_cash_pay: DrawableResource by 
      lazy { init_ic_cash_pay() }

  public val ic_category_blue: DrawableResource by 
      lazy { init_ic_category_blue() }

  /**
   * The unchecked and checked states are separate properties (the checked one is
   * ic_ordermeal_checkbox_checked), so showing a toggled checkbox means switching which property
   * is read.
   */
  public val ic_checkbox_unchecked: DrawableResource by 
      lazy { init_ic_checkbox_unchecked() }

  public val ic_coupon_connect: DrawableResource by 
      lazy { init_ic_coupon_connect() }

  public val ic_deposit_pay: DrawableResource by 
      lazy { init_ic_deposit_pay() }

  public val ic_drop_down_grey: DrawableResource by 
      lazy { init_ic_drop_down_grey() }

  public val ic_empty_shopcar_placeholder: DrawableResource by 
      lazy { init_ic_empty_shopcar_placeholder() }

  public val ic_logo_meituan: DrawableResource by 
      lazy { init_ic_logo_meituan() }

  public val ic_logo_tictok: DrawableResource by 
      lazy { init_ic_logo_tictok() }

  public val ic_logo_zzg: DrawableResource by 
      lazy { init_ic_logo_zzg() }

  public val ic_logo_zzg_grey: DrawableResource by 
      lazy { init_ic_logo_zzg_grey() }

  public val ic_meituan_logo: DrawableResource by 
      lazy { init_ic_meituan_logo() }

  public val ic_member: DrawableResource by 
      lazy { init_ic_member() }

  public val ic_member_avatar: DrawableResource by 
      lazy { init_ic_member_avatar() }

  public val ic_member_pay: DrawableResource by 
      lazy { init_ic_member_pay() }

  public val ic_menu_opt_sort: DrawableResource by 
      lazy { init_ic_menu_opt_sort() }

  public val ic_minus_white: DrawableResource by 
      lazy { init_ic_minus_white() }

  public val ic_no_match_coupon: DrawableResource by 
      lazy { init_ic_no_match_coupon() }

  public val ic_on_account_pay: DrawableResource by 
      lazy { init_ic_on_account_pay() }

  public val ic_order_meal_close: DrawableResource by 
      lazy { init_ic_order_meal_close() }

  public val ic_ordermeal_checkbox_checked: DrawableResource by 
      lazy { init_ic_ordermeal_checkbox_checked() }

  public val ic_plus_white: DrawableResource by 
      lazy { init_ic_plus_white() }

  /**
   * Each direction has separate enable and unable handles; nothing here links a pair, so the
   * caller picks which one to read for the current state.
   */
  public val ic_pull_down_enable: DrawableResource by 
      lazy { init_ic_pull_down_enable() }

  public val ic_pull_down_unable: DrawableResource by 
      lazy { init_ic_pull_down_unable() }

  public val ic_pull_left_enable: DrawableResource by 
      lazy { init_ic_pull_left_enable() }

  public val ic_pull_left_unable: DrawableResource by 
      lazy { init_ic_pull_left_unable() }

  public val ic_pull_right_enable: DrawableResource by 
      lazy { init_ic_pull_right_enable() }

  public val ic_pull_right_unable: DrawableResource by 
      lazy { init_ic_pull_right_unable() }

  public val ic_pull_up_enable: DrawableResource by 
      lazy { init_ic_pull_up_enable() }

  public val ic_pull_up_unable: DrawableResource by 
      lazy { init_ic_pull_up_unable() }

  public val ic_right_arrow_grey: DrawableResource by 
      lazy { init_ic_right_arrow_grey() }

  public val ic_scan_pay: DrawableResource by 
      lazy { init_ic_scan_pay() }

  public val ic_search: DrawableResource by 
      lazy { init_ic_search() }

  public val ic_tick_white: DrawableResource by 
      lazy { init_ic_tick_white() }

  public val ic_tiktok_logo_trasparent: DrawableResource by 
      lazy { init_ic_tiktok_logo_trasparent() }

  public val ic_top_right_selected: DrawableResource by 
      lazy { init_ic_top_right_selected() }

  public val ic_union_pay: DrawableResource by 
      lazy { init_ic_union_pay() }

  public val ic_waring: DrawableResource by 
      lazy { init_ic_waring() }

  public val ic_wechat_auth_finish: DrawableResource by 
      lazy { init_ic_wechat_auth_finish() }

  public val ic_wechat_pay: DrawableResource by 
      lazy { init_ic_wechat_pay() }

  public val img: DrawableResource by 
      lazy { init_img() }

  public val img_order_assistant_guide: DrawableResource by 
      lazy { init_img_order_assistant_guide() }

  public val img_scan_pay: DrawableResource by 
      lazy { init_img_scan_pay() }

  public val placeholder_dish_img: DrawableResource by 
      lazy { init_placeholder_dish_img() }

  public val revoke_confirm: DrawableResource by 
      lazy { init_revoke_confirm() }

  public val tip_pay_cancel: DrawableResource by 
      lazy { init_tip_pay_cancel() }

  public val tip_pay_fail: DrawableResource by 
      lazy { init_tip_pay_fail() }

  /**
   * These handles share no state, so the last entry behaves exactly like the first.
   */
  public val tip_paying: DrawableResource by 
      lazy { init_tip_paying() }
}
