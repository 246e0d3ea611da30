/*
 * Wraps data-store reads and writes for a few settings keyed by GlobalSettingKey, with one getter
 * per setting and the store's sync save calls for writes.
 */
package com.talvilia.business.base

import com.talvilia.datastore.DataStoreUtils

object GlobalSettingManager {

    fun saveRememberPwdSetting(remember: Boolean) {
        DataStoreUtils.saveSyncBooleanData(GlobalSettingKey.KEY_REMEMBER_PASSWORD, remember)
    }

    /**
     * No default is passed here, so an unset value gets whatever readBooleanData uses as its
     * default.
     */
    fun getRememberPwdSetting(): Boolean =
        DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_REMEMBER_PASSWORD)

    fun getQuickMealInputNumberForced():Boolean =
        DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_QUICK_MEAL_INPUT_NUMBER,false)

    fun saveQuickMealInputNumberForced(value: Boolean) {
        DataStoreUtils.saveSyncBooleanData(GlobalSettingKey.KEY_QUICK_MEAL_INPUT_NUMBER,value)
    }

    /**
     * Defaults to true when unset, unlike the quick-meal flag, which defaults to false.
     */
    fun getKeyMealMenuShowDishAttr(): Boolean =
        DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_MEAL_MENU_SHOW_DISH_ATTR, true)

    fun getKeyShopCarShowOrderPerson(): Boolean =
        DataStoreUtils.readBooleanData(GlobalSettingKey.KEY_SHOP_CAR_SHOW_ORDER_PERSON)

    fun saveOffSiteLoginTime(time: Long) {
        DataStoreUtils.putSyncData(GlobalSettingKey.KEY_OFFSITE_LOGIN,time)
    }

    /**
     * Returns -1 when no time has been saved.
     */
    fun getOffSiteLoginTime(): Long =
        DataStoreUtils.readLongData(GlobalSettingKey.KEY_OFFSITE_LOGIN, -1)
}
