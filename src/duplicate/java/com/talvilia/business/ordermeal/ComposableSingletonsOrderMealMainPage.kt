package com.talvilia.business.ordermeal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the shared composable lambda instances of the order meal main page, each created once
 * under its fixed group key.
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$OrderMealMainPageKt` {
  /**
   * Each key must stay fixed and distinct, since Compose matches groups by it; false leaves the
   * lambda untracked.
   */
  val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-85829506, false) { _: Composer, _: Int ->
    Unit
  } as (Composer, Int) -> Unit

  /**
   * The body ignores the composer and change flags, so it emits nothing.
   */
  val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-502534697, false) { _: Composer, _: Int ->
    Unit
  } as (Composer, Int) -> Unit

  val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(-430745251, false) { _: Composer, _: Int ->
    Unit
  } as (Composer, Int) -> Unit
}
