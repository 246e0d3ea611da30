/*
 * Exposes a fixed set of drawable resource handles as properties of one module-internal object.
 * Each handle is built on first read by its matching init function and then cached. Callers read a
 * property and pass the resulting DrawableResource on. No property depends on another, so they can
 * be read in any order, and unread ones are never built.
 */
package com.talvilia.takeout.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Opting in at the object level covers every property and delegate below, so APIs carrying the
 * InternalResourceApi marker can be used here without repeating the annotation on each member.
 */
@OptIn(InternalResourceApi::class)
internal object CommonMainDrawable0 {
  /**
   * The lazy delegate uses Kotlin's default synchronized mode. The first read runs the init
   * function once, even under concurrent reads, and every later read returns that same instance.
   * If the init call throws, nothing is cached and the next read tries again.
   */
  public val takeout_ali_pay: DrawableResource by 
      lazy { init_takeout_ali_pay() }

  /**
   * The numbered entries are separate properties with no lookup by index here, so picking one from
   * two numbers at run time must be mapped by the caller. The set runs 0_0 through 3_3, then only
   * 4_0 through 4_2.
   */
  public val takeout_billboard_0_0: DrawableResource by 
      lazy { init_takeout_billboard_0_0() }

  public val takeout_billboard_0_1: DrawableResource by 
      lazy { init_takeout_billboard_0_1() }

  public val takeout_billboard_0_2: DrawableResource by 
      lazy { init_takeout_billboard_0_2() }

  public val takeout_billboard_0_3: DrawableResource by 
      lazy { init_takeout_billboard_0_3() }

  public val takeout_billboard_1_0: DrawableResource by 
      lazy { init_takeout_billboard_1_0() }

  public val takeout_billboard_1_1: DrawableResource by 
      lazy { init_takeout_billboard_1_1() }

  public val takeout_billboard_1_2: DrawableResource by 
      lazy { init_takeout_billboard_1_2() }

  public val takeout_billboard_1_3: DrawableResource by 
      lazy { init_takeout_billboard_1_3() }

  public val takeout_billboard_2_0: DrawableResource by 
      lazy { init_takeout_billboard_2_0() }

  public val takeout_billboard_2_1: DrawableResource by 
      lazy { init_takeout_billboard_2_1() }

  public val takeout_billboard_2_2: DrawableResource by 
      lazy { init_takeout_billboard_2_2() }

  public val takeout_billboard_2_3: DrawableResource by 
      lazy { init_takeout_billboard_2_3() }

  public val takeout_billboard_3_0: DrawableResource by 
      lazy { init_takeout_billboard_3_0() }

  public val takeout_billboard_3_1: DrawableResource by 
      lazy { init_takeout_billboard_3_1() }

  public val takeout_billboard_3_2: DrawableResource by 
      lazy { init_takeout_billboard_3_2() }

  public val takeout_billboard_3_3: DrawableResource by 
      lazy { init_takeout_billboard_3_3() }

  public val takeout_billboard_4_0: DrawableResource by 
      lazy { init_takeout_billboard_4_0() }

  public val takeout_billboard_4_1: DrawableResource by 
      lazy { init_takeout_billboard_4_1() }

  public val takeout_billboard_4_2: DrawableResource by 
      lazy { init_takeout_billboard_4_2() }

  public val takeout_billboard_manager: DrawableResource by 
      lazy { init_takeout_billboard_manager() }

  public val takeout_billboard_normal_bg: DrawableResource by 
      lazy { init_takeout_billboard_normal_bg() }

  public val takeout_billboard_normal_mark: DrawableResource by 
      lazy { init_takeout_billboard_normal_mark() }

  public val takeout_billboard_order: DrawableResource by 
      lazy { init_takeout_billboard_order() }

  public val takeout_billboard_print: DrawableResource by 
      lazy { init_takeout_billboard_print() }

  public val takeout_billboard_pt_img: DrawableResource by 
      lazy { init_takeout_billboard_pt_img() }

  public val takeout_billboard_report: DrawableResource by 
      lazy { init_takeout_billboard_report() }

  public val takeout_billboard_title: DrawableResource by 
      lazy { init_takeout_billboard_title() }

  public val takeout_billboard_vip_bg: DrawableResource by 
      lazy { init_takeout_billboard_vip_bg() }

  public val takeout_billboard_vip_mark: DrawableResource by 
      lazy { init_takeout_billboard_vip_mark() }

  public val takeout_delete_letter: DrawableResource by 
      lazy { init_takeout_delete_letter() }

  public val takeout_delivery_dd: DrawableResource by 
      lazy { init_takeout_delivery_dd() }

  public val takeout_delivery_sf: DrawableResource by 
      lazy { init_takeout_delivery_sf() }

  public val takeout_ele: DrawableResource by 
      lazy { init_takeout_ele() }

  public val takeout_jd: DrawableResource by 
      lazy { init_takeout_jd() }

  public val takeout_member_none: DrawableResource by 
      lazy { init_takeout_member_none() }

  public val takeout_member_vip: DrawableResource by 
      lazy { init_takeout_member_vip() }

  public val takeout_mt: DrawableResource by 
      lazy { init_takeout_mt() }

  public val takeout_scan_2_order_tip: DrawableResource by 
      lazy { init_takeout_scan_2_order_tip() }

  public val takeout_self_logo: DrawableResource by 
      lazy { init_takeout_self_logo() }

  public val takeout_tag_qu: DrawableResource by 
      lazy { init_takeout_tag_qu() }

  public val takeout_tag_yu: DrawableResource by 
      lazy { init_takeout_tag_yu() }

  /**
   * Adding a handle means writing a new property and its own init function, because a property
   * whose init function does not exist will not compile.
   */
  public val takeout_wechat_pay: DrawableResource by 
      lazy { init_takeout_wechat_pay() }
}
