/*
 * Holds one lazily built DrawableResource per image, so each descriptor is created by its init
 * function on first read and then reused. The Res.drawable extension properties read these fields
 * rather than calling the init functions.
 */
package com.talvilia.base.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first reads still run the init function
   * only once.
   */
  public val base_alipay: DrawableResource by 
      lazy { init_base_alipay() }

  public val base_close: DrawableResource by 
      lazy { init_base_close() }

  public val base_img_scan_pay: DrawableResource by 
      lazy { init_base_img_scan_pay() }

  public val base_psw_encrypt: DrawableResource by 
      lazy { init_base_psw_encrypt() }

  public val base_psw_unencrypt: DrawableResource by 
      lazy { init_base_psw_unencrypt() }

  public val base_union_pay: DrawableResource by 
      lazy { init_base_union_pay() }

  public val base_warn: DrawableResource by 
      lazy { init_base_warn() }

  public val base_wechat_pay: DrawableResource by 
      lazy { init_base_wechat_pay() }

  public val ic_alipay_auth_finish: DrawableResource by 
      lazy { init_ic_alipay_auth_finish() }

  public val ic_waring: DrawableResource by 
      lazy { init_ic_waring() }

  public val ic_wechat_auth_finish: DrawableResource by 
      lazy { init_ic_wechat_auth_finish() }
}
