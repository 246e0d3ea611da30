/*
 * Holds the string keys for locally stored settings, shared by GlobalSettingManager and any other
 * reader or writer so they spell each key the same way.
 */
package com.talvilia.business.base

object GlobalSettingKey {
    /**
     * Stored settings are found by these string values, not by the constant names, so changing a
     * value leaves settings saved under the old string unread. Two values, this one and the
     * electric-scale key, are lower case.
     */
    const val KEY_REMEMBER_PASSWORD = "key_remember_password"
    const val KEY_VOICE_BROADCAST_SETTING = "KEY_VOICE_BROADCAST_SETTING"
    const val KEY_CALL_NUM_SETTING = "KEY_CALL_NUM_SETTING"
    const val KEY_SHOP_CAR_SHOW_ORDER_PERSON = "KEY_SHOP_CAR_SHOW_ORDER_PERSON"
    const val KEY_MEAL_MENU_SHOW_DISH_ATTR = "KEY_MEAL_MENU_SHOW_DISH_ATTR"
    const val KEY_QUICK_MEAL_INPUT_NUMBER = "KEY_QUICK_MEAL_INPUT_NUMBER"
    const val KEY_SHOW_WIDE_DISH_DETAIL = "KEY_SHOW_WIDE_DISH_DETAIL"
    const val KEY_SHOW_LARGE_DISH_CARD = "KEY_SHOW_LARGE_DISH_CARD"
    const val KEY_SHOW_MEAL_SET_SUBITEM_CARD = "KEY_SHOW_MEAL_SET_SUBITEM_CARD"
    const val KEY_CONTINUATION_WEIGH_STATE = "KEY_CONTINUATION_WEIGH_STATE"
    const val KEY_SELECTED_ELECTRIC_SCALE = "key_selected_electric_scale"
    const val KEY_CASH_BOX_STATE = "KEY_CASH_BOX_STATE"
    /**
     * GlobalSettingManager stores a Long time under this key and reads it back with a default of
     * -1.
     */
    const val KEY_OFFSITE_LOGIN = "KEY_OFFSITE_LOGIN"
    const val KEY_QUICK_MEAL_OPT_LIST = "KEY_QUICK_MEAL_OPT_LIST"
    const val KEY_FULL_MEAL_OPT_LIST = "KEY_FULL_MEAL_OPT_LIST"
    const val KEY_FULL_MEAL_ORDERED_OPT_LIST = "KEY_FULL_MEAL_ORDERED_OPT_LIST"

    const val KEY_WAIMAI_NOTIFICATION = "KEY_WAIMAI_NOTIFICATION"

    const val KEY_WAIMAI_NOTIFICATION_COUNT = "KEY_WAIMAI_NOTIFICATION_COUNT"

    const val KEY_DATA_SYNC_LAST_TIME = "KEY_DATA_SYNC_LAST_TIME"

    const val KEY_ENABLE_SUB_WINDOW = "KEY_ENABLE_SUB_WINDOW"
    const val KEY_ENABLE_SHOW_UNIT_PRICE = "KEY_ENABLE_SHOW_UNIT_PRICE"
    const val KEY_ENABLE_SHOW_NUMBER = "KEY_ENABLE_SHOW_NUMBER"

    const val KEY_CLIENT_DISPLAY_PORT = "KEY_CLIENT_DISPLAY_PORT"

}
