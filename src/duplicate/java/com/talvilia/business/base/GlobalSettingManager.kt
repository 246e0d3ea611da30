/*
 * Wraps DataStoreUtils calls for some GlobalSettingKey entries. Saves use the synchronous save
 * calls, and reads pass an explicit default where one is given.
 */
package com.talvilia.business.base

import com.talvilia.datastore.DataStoreUtils

/**
 * 全局设置管理
 */
object GlobalSettingManager {

    fun saveRememberPwdSetting(remember: Boolean) {
        DataStoreUtils.saveSyncBooleanData(GlobalSettingKey.KEY_REMEMBER_PASSWORD, remember)
    }

    fun getRememberPwdSetting(): Boolean {
        // No default is passed here, so a missing entry returns whatever default readBooleanData
        // uses.
        return DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_REMEMBER_PASSWORD)
    }

    fun getQuickMealInputNumberForced(): Boolean {
        return DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_QUICK_MEAL_INPUT_NUMBER, false)
    }

    fun saveQuickMealInputNumberForced(value: Boolean) {
        DataStoreUtils.saveSyncBooleanData(GlobalSettingKey.KEY_QUICK_MEAL_INPUT_NUMBER, value)
    }

    fun getKeyMealMenuShowDishAttr(): Boolean {
        // This defaults to true, unlike the other reads, so dish attributes show until the setting
        // is saved as false.
        return DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_MEAL_MENU_SHOW_DISH_ATTR, true)
    }

    fun getKeyShopCarShowOrderPerson(): Boolean {
        return DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_SHOP_CAR_SHOW_ORDER_PERSON)
    }

}
