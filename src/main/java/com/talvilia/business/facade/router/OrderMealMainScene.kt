/*
 * Builds the main ordering screen from route query arguments. It reads the full-order flag, cart
 * id, table state, offline flag and reverse-checkout state, turns the flags into booleans, logs
 * the cart id and passes all of them to OrderMealMain.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.ordermeal.OrderMealMain
import com.talvilia.logging.fsLogger
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

/**
 * 点餐主页面
 */
internal object OrderMealMainScene {

    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        // Integer flags treat 1 as true. For example, isFullOrder=1 gives true, while 0 or any
        // other number gives false. A missing value falls back to 0.
        val isFullOrder = entry.query<Int>("isFullOrder", 0) ?: 0
        //取得购物车事件
        val shopCarId = entry.query<String>("shopCarId", "")
        //点餐桌面状态
        val tableState = entry.query<Int?>("tableState",0)
        //离线标识
        val offlineFlag = entry.query<Int?>("offlineFlag",0)

        //反结账状态
        val reversePayState = entry.query<Boolean>("reversePayState",false) ?: false
        fsLogger.debug("ORDER_MEAL_MAIN-shopCarId"+shopCarId)
        // offlineFlag is true only when it equals 1, and a null becomes false through the == true
        // comparison. shopCarId and tableState are passed on as read.
        OrderMealMain(
            isFullOrder = isFullOrder == 1,
            shopCarId = shopCarId,
            tableState = tableState,
            reversePayState = reversePayState,
            offlineFlag = offlineFlag?.let { it == 1 } == true
        )
    }
}
