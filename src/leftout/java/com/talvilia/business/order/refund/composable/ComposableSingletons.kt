/*
 * Holds two composable row-content lambdas, each created once and shared as a RowScope function
 * taking a Composer and an Int, so callers reuse the same instances.
 */
package com.talvilia.business.order.refund.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the refund info row content.
internal object `ComposableSingletons$OrderRefundInfoKt` {
  /**
   * Wraps the first lambda's INSTANCE under a fixed key; the cast narrows the wrapper to the
   * three-argument function type.
   */
  internal val lambda_1: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(-601212429, false, `ComposableSingletons$OrderRefundInfoKt$1`.INSTANCE)
      as Function3<RowScope, Composer, Int, Unit>

  /**
   * Same as lambda_1, with its own key and INSTANCE.
   */
  internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(388922737, false, `ComposableSingletons$OrderRefundInfoKt$2`.INSTANCE)
      as Function3<RowScope, Composer, Int, Unit>
}
