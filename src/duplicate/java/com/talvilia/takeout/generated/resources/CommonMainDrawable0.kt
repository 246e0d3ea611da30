/*
 * Holds drawable resource handles as lazily initialized properties of one internal object. Each
 * property is built by its matching init_ function the first time it is read, and that result is
 * cached for every later read. Callers just read a property by name, and no call order is needed.
 * A property that is never read never runs its initializer.
 */
package com.talvilia.takeout.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  /**
   * Kotlin's default lazy is synchronized, so if two threads read a property at once, the
   * initializer runs only once and both get the same instance.
   */
  val takeout_ali_pay: DrawableResource by lazy { init_takeout_ali_pay() }

  /**
   * Sixteen billboard entries follow, named by two indices that each run from 0 to 3, so
   * takeout_billboard_2_1 has indices 2 and 1. Any code that builds these names from numbers must
   * keep both indices within 0..3.
   */
  val takeout_billboard_0_0: DrawableResource by lazy { init_takeout_billboard_0_0() }

  val takeout_billboard_0_1: DrawableResource by lazy { init_takeout_billboard_0_1() }

  val takeout_billboard_0_2: DrawableResource by lazy { init_takeout_billboard_0_2() }

  val takeout_billboard_0_3: DrawableResource by lazy { init_takeout_billboard_0_3() }

  val takeout_billboard_1_0: DrawableResource by lazy { init_takeout_billboard_1_0() }

  val takeout_billboard_1_1: DrawableResource by lazy { init_takeout_billboard_1_1() }

  val takeout_billboard_1_2: DrawableResource by lazy { init_takeout_billboard_1_2() }

  val takeout_billboard_1_3: DrawableResource by lazy { init_takeout_billboard_1_3() }

  val takeout_billboard_2_0: DrawableResource by lazy { init_takeout_billboard_2_0() }

  val takeout_billboard_2_1: DrawableResource by lazy { init_takeout_billboard_2_1() }

  val takeout_billboard_2_2: DrawableResource by lazy { init_takeout_billboard_2_2() }

  val takeout_billboard_2_3: DrawableResource by lazy { init_takeout_billboard_2_3() }

  val takeout_billboard_3_0: DrawableResource by lazy { init_takeout_billboard_3_0() }

  val takeout_billboard_3_1: DrawableResource by lazy { init_takeout_billboard_3_1() }

  val takeout_billboard_3_2: DrawableResource by lazy { init_takeout_billboard_3_2() }

  val takeout_billboard_3_3: DrawableResource by lazy { init_takeout_billboard_3_3() }

  /**
   * The remaining billboard entries use word suffixes instead of indices and are not part of the
   * indexed set above.
   */
  val takeout_billboard_manager: DrawableResource by lazy { init_takeout_billboard_manager() }

  val takeout_billboard_normal_bg: DrawableResource by lazy { init_takeout_billboard_normal_bg() }

  val takeout_billboard_normal_mark: DrawableResource by lazy { init_takeout_billboard_normal_mark() }

  val takeout_billboard_order: DrawableResource by lazy { init_takeout_billboard_order() }

  val takeout_billboard_print: DrawableResource by lazy { init_takeout_billboard_print() }

  val takeout_billboard_pt_img: DrawableResource by lazy { init_takeout_billboard_pt_img() }

  val takeout_billboard_report: DrawableResource by lazy { init_takeout_billboard_report() }

  val takeout_billboard_title: DrawableResource by lazy { init_takeout_billboard_title() }

  val takeout_billboard_vip_bg: DrawableResource by lazy { init_takeout_billboard_vip_bg() }

  val takeout_billboard_vip_mark: DrawableResource by lazy { init_takeout_billboard_vip_mark() }

  val takeout_delete_letter: DrawableResource by lazy { init_takeout_delete_letter() }

  val takeout_delivery_dd: DrawableResource by lazy { init_takeout_delivery_dd() }

  val takeout_delivery_sf: DrawableResource by lazy { init_takeout_delivery_sf() }

  val takeout_ele: DrawableResource by lazy { init_takeout_ele() }

  /**
   * The member and tag entries come in pairs, but each one is still a separate lazy value with its
   * own initializer and cache.
   */
  val takeout_member_none: DrawableResource by lazy { init_takeout_member_none() }

  val takeout_member_vip: DrawableResource by lazy { init_takeout_member_vip() }

  val takeout_mt: DrawableResource by lazy { init_takeout_mt() }

  val takeout_scan_2_order_tip: DrawableResource by lazy { init_takeout_scan_2_order_tip() }

  val takeout_self_logo: DrawableResource by lazy { init_takeout_self_logo() }

  val takeout_tag_qu: DrawableResource by lazy { init_takeout_tag_qu() }

  val takeout_tag_yu: DrawableResource by lazy { init_takeout_tag_yu() }

  val takeout_wechat_pay: DrawableResource by lazy { init_takeout_wechat_pay() }
}
