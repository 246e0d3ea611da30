/*
 * Renders TableMain for a back stack entry, passing its outerShopCarId and outerOperationType
 * query parameters straight through.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.table.TableMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt5 {
    /**
     * Neither query gives a default, so an absent parameter reaches TableMain as whatever query
     * returns without one.
     */
    @JvmStatic
    val localLambda4Of4: @Composable (BackStackEntry) -> Unit =
        { it: BackStackEntry ->
            val outerShopCarId = it.query<String>("outerShopCarId")
            val outerOperationalType = it.query<Int>("outerOperationType")
            TableMain(
                outerShopCarId,
                outerOperationalType
            )
        }
}
