/*
 * Backs the cashier settings screen with three on/off switches grouped in two categories. A
 * FetchData intent reads each switch's stored value and publishes the categories in the UI state,
 * and a ModifySwitch intent saves one switch by matching its label. Two switches are stored under
 * DataStoreUtils keys and one through GlobalSettingManager.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.data.model.bean.DataList
import com.talvilia.datastore.DataStoreUtils

class CashierSettingViewModel : BaseViewModel<CashierSettingUiState, CashierSettingUiIntent, CashierSettingEvent>() {

    override fun initialState(): CashierSettingUiState {
        return CashierSettingUiState()
    }

    override suspend fun handleIntent(intent: CashierSettingUiIntent, state: CashierSettingUiState) {
        when (intent) {
            is CashierSettingUiIntent.FetchData -> {
                fetchData()
            }
            is CashierSettingUiIntent.ModifySwitch -> {
                modifySwitch(intent.data)
            }
        }
    }

    private fun modifySwitch(data: DataList) {
        // Dispatch is by exact label text, so these strings must match the ones built in
        // fetchData. Any other title falls through, and nothing is saved.
        when (data.leftTitle) {
            "是否展示菜品属性" -> {
                DataStoreUtils.putSyncData("KEY_MEAL_MENU_SHOW_DISH_ATTR", data.select)
            }
            "购物车显示下单人和时间" -> {
                DataStoreUtils.putSyncData("KEY_SHOP_CAR_SHOW_ORDER_PERSON", data.select)
            }
            "快餐点餐设置餐号牌为必填" -> {
                GlobalSettingManager.saveQuickMealInputNumberForced(data.select)
            }
        }
    }

    private fun fetchData() {
        // These defaults apply when nothing is stored yet: the order person and time switch starts
        // off, and the dish attribute switch starts on.
        val indentUserAndTime = DataStoreUtils.getSyncData("KEY_SHOP_CAR_SHOW_ORDER_PERSON", false)
        val dishAttribute = DataStoreUtils.getSyncData("KEY_MEAL_MENU_SHOW_DISH_ATTR", true)
        val forced = GlobalSettingManager.getQuickMealInputNumberForced()
        val categoryList = ArrayList<CashierSettingCategory>()
        var topList = ArrayList<DataList>()
        topList.add(DataList("购物车显示下单人和时间", indentUserAndTime))
        topList.add(DataList("是否展示菜品属性", dishAttribute))
        val topCategory = CashierSettingCategory("通用点餐设置", topList)
        categoryList.add(topCategory)
        var moreList = ArrayList<DataList>()
        moreList.add(DataList("快餐点餐设置餐号牌为必填", forced))
        val moreCategory = CashierSettingCategory("快餐点餐设置", moreList)
        categoryList.add(moreCategory)
        // The list is replaced through copy, so each fetch rebuilds both categories from storage.
        viewUiState = viewUiState.copy(categoryList = categoryList)
    }
}
