/*
 * Route keys for the settings screens. Each value equals its constant's name. SettingNavGraph
 * registers every one of them as a scene, so any of them can be used as the initialRoute.
 */
package com.talvilia.business.setting

object SettingRouterUrls {
    /**
     * Route of the top-level settings page, the only scene that is passed the navigator directly.
     */
    const val SETTING_PAGE = "SETTING_PAGE"
    const val SHOP_INFO_SETTING = "SHOP_INFO_SETTING"
    const val CASHIER_COMMON_SETTING = "CASHIER_COMMON_SETTING"
    const val CASHIER_COMMON_REMARK = "CASHIER_COMMON_REMARK"
    const val DAILY_TIME_SETTING_LIST= "DAILY_TIME_SETTING_LIST"
    const val CASHIER_VOICE_BROADCAST_SETTING= "CASHIER_VOICE_BROADCAST_SETTING"
    const val CASHIER_VOICE_BROADCAST_CHECK= "CASHIER_VOICE_BROADCAST_CHECK"
    const val CASHIER_MAIN_SUB_SETTING= "CASHIER_MAIN_SUB_SETTING"
    const val CASHIER_CALL_NUM_SETTING= "CASHIER_CALL_NUM_SETTING"
    const val ELECTRIC_SCALE_SETTING= "ELECTRIC_SCALE_SETTING"
    const val SCALE_BAR_CODE_SETTING= "SCALE_BAR_CODE_SETTING"
    const val CASH_BOX_SETTING= "CASH_BOX_SETTING"
    const val CASHIER_QUICK_PAY_SETTING= "CASHIER_QUICK_PAY_SETTING"
    const val CASHIER_CTRL_MENU_BTN_SETTING= "CASHIER_CTRL_MENU_BTN_SETTING"
}
