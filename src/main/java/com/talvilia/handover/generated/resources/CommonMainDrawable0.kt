/*
 * Holds one lazily created DrawableResource per image, so each descriptor is built by its matching
 * init function on first access and then reused.
 */
package com.talvilia.handover.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first reads still run the init function
   * only once.
   */
  public val handover_delete_letter: DrawableResource by 
      lazy { init_handover_delete_letter() }

  public val handover_no_msg: DrawableResource by 
      lazy { init_handover_no_msg() }

  public val handover_psw_encrypt: DrawableResource by 
      lazy { init_handover_psw_encrypt() }

  public val handover_psw_unencrypt: DrawableResource by 
      lazy { init_handover_psw_unencrypt() }

  public val handover_warn: DrawableResource by 
      lazy { init_handover_warn() }
}
