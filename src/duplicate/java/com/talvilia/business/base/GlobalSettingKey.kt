/*
 * Holds the string keys for settings kept in the persistent store; GlobalSettingManager reads and
 * writes some of them through DataStoreUtils. The stored key is the literal string, not the
 * constant name, and the literals mix lower-case and upper-case forms. Changing a value therefore
 * points at a different entry, and data saved under the old string is no longer read.
 */
package com.talvilia.business.base

/**
 * 全局设置key
 */
object GlobalSettingKey {
    //是否记住密码
    const val KEY_REMEMBER_PASSWORD = "key_remember_password"

    //语音播报设置
    const val KEY_VOICE_BROADCAST_SETTING = "KEY_VOICE_BROADCAST_SETTING"

    //叫号设置
    const val KEY_CALL_NUM_SETTING = "KEY_CALL_NUM_SETTING"

    //购物车展示下单人
    const val KEY_SHOP_CAR_SHOW_ORDER_PERSON = "KEY_SHOP_CAR_SHOW_ORDER_PERSON"

    //菜单展示菜品属性
    const val KEY_MEAL_MENU_SHOW_DISH_ATTR = "KEY_MEAL_MENU_SHOW_DISH_ATTR"

    //点餐模块 快速点餐 强制输入数量
    const val KEY_QUICK_MEAL_INPUT_NUMBER = "KEY_QUICK_MEAL_INPUT_NUMBER"

    //点餐模块 快速点餐 连续称重功能
    const val KEY_CONTINUATION_WEIGH_STATE = "KEY_CONTINUATION_WEIGH_STATE"

    //选中连接的电子秤
    const val KEY_SELECTED_ELECTRIC_SCALE = "key_selected_electric_scale"

    //钱箱 打开关闭记录状态
    const val KEY_CASH_BOX_STATE = "KEY_CASH_BOX_STATE"

    //快速点餐 快餐非餐选项数据
    const val KEY_QUICK_MEAL_OPT_LIST = "KEY_QUICK_MEAL_OPT_LIST"

    //堂食 整单非餐数据
    const val KEY_FULL_MEAL_OPT_LIST = "KEY_FULL_MEAL_OPT_LIST"

    //堂食 单餐非餐数据
    const val KEY_FULL_MEAL_ORDERED_OPT_LIST = "KEY_FULL_MEAL_ORDERED_OPT_LIST"

    const val KEY_WAIMAI_NOTIFICATION = "KEY_WAIMAI_NOTIFICATION"
    const val KEY_WAIMAI_NOTIFICATION_COUNT = "KEY_WAIMAI_NOTIFICATION_COUNT"

}
