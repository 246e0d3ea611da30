/*
 * Supplies a navigation scene's content lambda that reads two query parameters from the back stack
 * entry and passes them to TableMain.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.table.TableMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

/**
 * 桌台列表
 */
internal object ComposableSingletonsFSNavSceneGraphKt4 {
    /**
     * Each query reads the named parameter as the declared type, String or Int, and an absent
     * parameter reaches TableMain as null.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        val outerShopCarId: String? = it.query("outerShopCarId")
        val outerOperationType: Int? = it.query("outerOperationType")
        TableMain(outerShopCarId, outerOperationType)
    }
}
