/*
 * Builds the settings navigation host on the shared SettingNav.navigator, starting at initialRoute
 * and mapping each SettingRouterUrls key to its page composable. The host reads the lateinit
 * navigator when it composes, so SettingNav.navigator must be assigned before this runs, or
 * reading it throws.
 */
package com.talvilia.business.setting

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.NavHost

@Composable
fun SettingNavGraph(
    initialRoute: String,
) {
    NavHost(
        navigator = SettingNav.navigator,
        initialRoute = initialRoute
    ) {
        // Only the top-level settings page gets the navigator passed in, with null as its first
        // argument; every other scene's page takes no arguments.
        scene(SettingRouterUrls.SETTING_PAGE) { SettingPage(null, SettingNav.navigator) }
        //门店信息设置页面
        scene(SettingRouterUrls.SHOP_INFO_SETTING) { ShopInfoSettingPage() }
        // 每日时间设置
        scene(SettingRouterUrls.DAILY_TIME_SETTING_LIST) { DailyTimeSettingPage() }
        // 收银通用设置
        scene(SettingRouterUrls.CASHIER_COMMON_SETTING) { CashierCommonSettingPage() }
        //  通用设置备注
        scene(SettingRouterUrls.CASHIER_COMMON_REMARK) { CashierCommonRemarkSettingPage() }

        // Voice broadcast settings page; its sound check is a separate route registered further
        // down.
        scene(SettingRouterUrls.CASHIER_VOICE_BROADCAST_SETTING) { CashierVoiceBroadcastSettingPage() }
        // 主副屏配置页面
        scene(SettingRouterUrls.CASHIER_MAIN_SUB_SETTING) { MainSubSettingPage() }
        // 叫号屏配置
        scene(SettingRouterUrls.CASHIER_CALL_NUM_SETTING) { CallNumSettingPage() }
        // 语音播报声音检测
        scene(SettingRouterUrls.CASHIER_VOICE_BROADCAST_CHECK) { VoiceBroadcastSettingPage() }
        // 电子称绑定
        scene(SettingRouterUrls.ELECTRIC_SCALE_SETTING) { ElectricScaleSettingPage() }
        // 条码秤配置页面
        scene(SettingRouterUrls.SCALE_BAR_CODE_SETTING) { ScaleBarCodeSettingPage() }
        // 现金钱箱配置
        scene(SettingRouterUrls.CASH_BOX_SETTING) { CashBoxSettingPage() }
        // 快捷收款方式
        scene(SettingRouterUrls.CASHIER_QUICK_PAY_SETTING) { CashierQuickPaySettingPage() }
        // 工具栏设置
        scene(SettingRouterUrls.CASHIER_CTRL_MENU_BTN_SETTING) { CashierCtrlMenuBtnSettingPage() }
    }
}
