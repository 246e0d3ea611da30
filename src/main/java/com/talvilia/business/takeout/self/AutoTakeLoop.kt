/*
 * Loops forever after one immediate refresh, checking every 5000 ms and refreshing only while
 * showTopUpDialog is true; cancellation ends it at the delay call.
 */
package com.talvilia.business.takeout.self

import kotlinx.coroutines.delay

/**
 * 自动接单刷新：首次刷新，之后每5秒在显示充值弹窗时刷新
 */
suspend fun autoTakeLoop() {
    //首次
    SelfrunBottomBtn.AutoTake.refresh()
    while (true) {
        delay(5000)
        if (SelfrunBottomBtn.AutoTake.showTopUpDialog.value == true) {
            SelfrunBottomBtn.AutoTake.refresh()
        }
    }
}
