/*
 * Shows the whole-order remark page under cashier settings for this route. The scope and
 * back-stack entry go unused, so the page receives no route arguments.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.shop.CashierRemarkPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 门店管理-收银设置-整单备注
 */
internal object CashierRemarkScene {

    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        CashierRemarkPage()
    }
}
