/*
 * Shows the list of daily business hours under store management. It ignores both parameters, so
 * the page gets nothing from the route.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.shop.DailyTimeSettingListPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 门店管理-营业时间列表
 */
internal object DailyTimeSettingListScene {

    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        DailyTimeSettingListPage()
    }
}
