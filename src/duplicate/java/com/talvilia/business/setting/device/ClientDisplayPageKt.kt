/*
 * Holds four row-scoped composable lambdas, each wrapped by composableLambdaInstance once when the
 * object is first initialized and then shared by every caller. Callers read them through the
 * internal getters, which return whatever the mutable fields hold at call time.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * The suppression covers the generic casts below, which cannot be checked at runtime because type
 * arguments are erased.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ClientDisplayPageKt` {
    @JvmField
    var lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1578446648,
        false,
        `ComposableSingletons$ClientDisplayPageKt$1`
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1524391195,
        false,
        `ComposableSingletons$ClientDisplayPageKt$2`
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1126883484,
        false,
        `ComposableSingletons$ClientDisplayPageKt$3`
    ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -689573785,
        false,
        `ComposableSingletons$ClientDisplayPageKt$4`
    ) as Function3<RowScope, Composer, Int, Unit>

    // Module-internal accessors for the cached composable lambdas
    internal fun getLambda_1(): Function3<RowScope, Composer, Int, Unit> = lambda_1

    /**
     * Like the other getters, this reads the field on every call rather than caching it.
     */
    internal fun getLambda_2(): Function3<RowScope, Composer, Int, Unit> = lambda_2

    internal fun getLambda_3(): Function3<RowScope, Composer, Int, Unit> = lambda_3

    internal fun getLambda_4(): Function3<RowScope, Composer, Int, Unit> = lambda_4
}
