package com.talvilia.business.facade.router

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the cached composable row lambda used by TodoPage; its body is TodoPageLambda1.
object `ComposableSingletons$TodoPageKt` {
    /**
     * The unchecked cast views the lambda as a RowScope row body; the fixed key and false tracking
     * flag must stay unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(627392900, false, TodoPageLambda1) as Function3<RowScope, Composer, Int, Unit>
}
