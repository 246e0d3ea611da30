/*
 * Holds three drawable resources as lazy properties, so each DrawableResource is built by its init
 * function only on first access and then reused for every later read.
 */
package com.talvilia.setting.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  private val ic_back_delDelegate: Lazy<DrawableResource> = lazy { init_ic_back_del() }

  val ic_back_del: DrawableResource by ic_back_delDelegate

  private val ic_logoDelegate: Lazy<DrawableResource> = lazy { init_ic_logo() }

  val ic_logo: DrawableResource by ic_logoDelegate

  private val ic_wait_queue_placeholderDelegate: Lazy<DrawableResource> = lazy {
      init_ic_wait_queue_placeholder() }

  val ic_wait_queue_placeholder: DrawableResource by ic_wait_queue_placeholderDelegate
}
