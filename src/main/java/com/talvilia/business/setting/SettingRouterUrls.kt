/*
 * Holds the route keys for the settings screens as compile-time string constants, so every caller
 * spells each route the same way. Each value matches its constant's name, except the self-service
 * take-number system route, which is written in lower case and differs from its name.
 */
package com.talvilia.business.setting

/**
 * Because these are const vals, Kotlin copies each value into the calling code when it compiles,
 * so changing a value only reaches callers once they are recompiled. Every value here is distinct,
 * so no two screens share a key when these strings are used as routes. Keep new entries distinct
 * as well, and use the constant itself rather than retyping its name.
 */
object SettingRouterUrls {


    /**
     * 设置-主页面
     */
    const val SETTING_PAGE: String = "SETTING_PAGE"

    /**
     * 设置-店铺信息设置
     */
    const val SHOP_INFO_SETTING: String = "SHOP_INFO_SETTING"

    /**
     * 收银遍历设置
     */
    const val CASHIER_COMMON_SETTING: String = "CASHIER_COMMON_SETTING"

    /**
     * 收银常用备注 -- 商品备注
     */
    const val CASHIER_COMMON_REMARK: String = "CASHIER_COMMON_REMARK"

    /**
     * 每日开店时间设置 -- 日期列表
     */
    const val DAILY_TIME_SETTING_LIST: String = "DAILY_TIME_SETTING_LIST"

    /**
     * 收银语音播报
     */
    const val CASHIER_VOICE_BROADCAST_SETTING: String = "CASHIER_VOICE_BROADCAST_SETTING"

    /**
     * 收银设置- Check 选项
     */
    const val CASHIER_VOICE_BROADCAST_CHECK: String = "CASHIER_VOICE_BROADCAST_CHECK"

    /**
     * 美间设置-主附比
     */
    const val CASHIER_MAIN_SUB_SETTING: String = "CASHIER_MAIN_SUB_SETTING"


    /**
     * 呼叫取号功能设置
     */
    const val CASHIER_CALL_NUM_SETTING: String = "CASHIER_CALL_NUM_SETTING"


    /**
     * 电子秤设置
     */
    const val ELECTRIC_SCALE_SETTING: String = "ELECTRIC_SCALE_SETTING"


    /**
     * 电子秤条码控制设置
     */
    const val SCALE_BAR_CODE_SETTING: String = "SCALE_BAR_CODE_SETTING"

    /**
     * 钱箱设置
     */
    const val CASH_BOX_SETTING: String = "CASH_BOX_SETTING"

    /**
     * 客显设置
     */
    const val CLIENT_DISPLAY_SETTING: String = "CLIENT_DISPLAY_SETTING"


    /**
     * 收银快捷支付
     */
    const val CASHIER_QUICK_PAY_SETTING: String = "CASHIER_QUICK_PAY_SETTING"

    /**
     * 收银常用页面菜单按钮
     */
    const val CASHIER_CTRL_MENU_BTN_SETTING: String = "CASHIER_CTRL_MENU_BTN_SETTING"


    /**
     * 排号管理页面
     */
    const val CASHIER_QUEUE_MANAGE_SETTING: String = "CASHIER_QUEUE_MANAGE_SETTING"

    /**
     * 呼叫取号系统设置页面
     */
    const val SELF_SERVICE_TAKE_NUMBER_SYSTEM: String = "self_service_take_num_system"

    /**
     * 收银副屏
     */
    const val CASHIER_SUB_WINDOW: String = "CASHIER_SUB_WINDOW"


}
