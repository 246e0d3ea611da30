/*
 * Holds one lazily built DrawableResource per image, each property delegating to a matching init_
 * function declared next to the Res.drawable accessors. Each property builds its resource on first
 * read and returns that same instance afterwards.
 */
package com.talvilia.order.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Being internal, these properties are reached from other modules only through the public
 * Res.drawable extensions that read them.
 */
internal object CommonMainDrawable0 {
  public val order_dian: DrawableResource by 
      lazy { init_order_dian() }

  public val order_dish_tui: DrawableResource by 
      lazy { init_order_dish_tui() }

  public val order_fan: DrawableResource by 
      lazy { init_order_fan() }

  public val order_lian: DrawableResource by 
      lazy { init_order_lian() }

  public val order_op_plus: DrawableResource by 
      lazy { init_order_op_plus() }

  public val order_op_reduce: DrawableResource by 
      lazy { init_order_op_reduce() }

  public val order_ping: DrawableResource by 
      lazy { init_order_ping() }

  public val order_tag_bao: DrawableResource by 
      lazy { init_order_tag_bao() }

  public val order_takeaway_ele: DrawableResource by 
      lazy { init_order_takeaway_ele() }

  public val order_takeaway_jd: DrawableResource by 
      lazy { init_order_takeaway_jd() }

  public val order_takeaway_mt: DrawableResource by 
      lazy { init_order_takeaway_mt() }

  public val order_takeaway_tag_qu: DrawableResource by 
      lazy { init_order_takeaway_tag_qu() }

  public val order_takeaway_tag_yu: DrawableResource by 
      lazy { init_order_takeaway_tag_yu() }

  public val order_tui: DrawableResource by 
      lazy { init_order_tui() }

  public val order_vip: DrawableResource by 
      lazy { init_order_vip() }

  public val order_zhuan: DrawableResource by 
      lazy { init_order_zhuan() }

  public val order_ziti: DrawableResource by 
      lazy { init_order_ziti() }

  /**
   * Kotlin's default lazy is synchronized, so even concurrent first reads run each init_ function
   * once, here as for every property above.
   */
  public val order_zywm: DrawableResource by 
      lazy { init_order_zywm() }
}
