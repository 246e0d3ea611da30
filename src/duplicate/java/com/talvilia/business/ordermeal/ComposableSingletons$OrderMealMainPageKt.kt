/*
 * Creates three composable lambdas once, when the object initializes, and exposes each through a
 * field and a getter so every caller shares one instance.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.Function2
import kotlin.Unit

object `ComposableSingletons$OrderMealMainPageKt` {
    /**
     * Built by composableLambdaInstance with a fixed key and tracked set to false, then cast to a
     * function of Composer and Int; the other two fields follow the same pattern.
     */
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            201328278,
            false,
            `ComposableSingletons$OrderMealMainPageKt$1`,
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1680843674,
            false,
            `ComposableSingletons$OrderMealMainPageKt$2`,
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -143587467,
            false,
            `ComposableSingletons$OrderMealMainPageKt$3`,
        ) as Function2<Composer, Int, Unit>

    /**
     * Returns the field's current value, so any reassignment of the var is seen here.
     */
    internal fun getLambda_1(): Function2<Composer, Int, Unit> = lambda_1

    internal fun getLambda_2(): Function2<Composer, Int, Unit> = lambda_2

    internal fun getLambda_3(): Function2<Composer, Int, Unit> = lambda_3
}
