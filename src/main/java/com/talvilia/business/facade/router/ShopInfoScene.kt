/*
 * Shows the store management page for this route. The animation scope and back-stack entry are not
 * used, so no arguments reach the page.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.shop.ShopInfoPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 门店管理
 */
internal object ShopInfoScene {

    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        ShopInfoPage()
    }
}
