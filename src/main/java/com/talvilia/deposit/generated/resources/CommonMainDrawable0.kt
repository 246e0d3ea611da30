/*
 * Holds one lazily created DrawableResource per deposit image; each property builds its resource
 * through the matching init function on first read and returns that same instance afterwards.
 */
package com.talvilia.deposit.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * Internal, so other modules reach these only through the public Res.drawable extensions.
 */
@OptIn(ExperimentalResourceApi::class)
internal object CommonMainDrawable0 {
  public val deposit_delete_letter: DrawableResource by 
      lazy { init_deposit_delete_letter() }

  public val deposit_dish: DrawableResource by 
      lazy { init_deposit_dish() }

  public val deposit_no_data: DrawableResource by 
      lazy { init_deposit_no_data() }

  public val deposit_op_plus: DrawableResource by 
      lazy { init_deposit_op_plus() }

  public val deposit_op_reduce: DrawableResource by 
      lazy { init_deposit_op_reduce() }

  public val deposit_profile_male: DrawableResource by 
      lazy { init_deposit_profile_male() }

  public val deposit_state_drawout: DrawableResource by 
      lazy { init_deposit_state_drawout() }

  public val deposit_state_timeout: DrawableResource by 
      lazy { init_deposit_state_timeout() }

  public val deposit_warn: DrawableResource by 
      lazy { init_deposit_warn() }
}
