package com.talvilia.unbind.generated.resources

import org.jetbrains.compose.resources.DrawableResource

// This file was automatically generated, please do not modify.
internal object CommonMainDrawable0 {
  /**
   * Lazy, so each resource is built on first access and then reused.
   */
  public val unbind_psw_encrypt: DrawableResource by lazy {
      init_unbind_psw_encrypt()
    }

  public val unbind_psw_unencrypt: DrawableResource by lazy {
      init_unbind_psw_unencrypt()
    }
}
