/*
 * Supplies a navigation scene's content lambda, which shows CtrlMenuBtnPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.more.CtrlMenuBtnPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 控制显示按钮
 */
internal object ComposableSingletonsFSNavSceneGraphKt40 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        CtrlMenuBtnPage()
    }
}
