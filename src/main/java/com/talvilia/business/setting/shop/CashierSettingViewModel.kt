/*
 * Reads six cashier on/off settings into UI state and writes one back when the user flips it. A
 * FetchData intent loads five values from DataStoreUtils keys and one through
 * GlobalSettingManager. It then publishes them as two labeled categories in viewUiState. A
 * ModifySwitch intent persists the toggled row's select flag. The row label is the only link
 * between the two paths: each label that fetchData writes into a DataList must exactly match a
 * branch in modifySwitch.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.data.model.bean.DataList
import com.talvilia.datastore.DataStoreUtils

class CashierSettingViewModel : BaseViewModel<CashierSettingUiState,
        CashierSettingUiIntent,
        CashierSettingEvent>() {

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

    /**
     * 收银设置数据保存
     */
    private fun modifySwitch(data: DataList) {

        // Routing is by label text, so a row whose label matches no branch is dropped and nothing
        // is saved; a label renamed in fetchData must be renamed here too.
        when(data.leftTitle){
            "是否展示菜品属性"->{
                DataStoreUtils.putSyncData("KEY_MEAL_MENU_SHOW_DISH_ATTR",data.select)
            }
            "购物车显示下单人和时间"->{
                DataStoreUtils.putSyncData("KEY_SHOP_CAR_SHOW_ORDER_PERSON",data.select)
            }
            "快餐点餐设置餐号牌为必填"->{
                // This setting goes through GlobalSettingManager rather than a raw DataStoreUtils
                // key, matching how fetchData reads it back.
                GlobalSettingManager.saveQuickMealInputNumberForced(data.select)
            }
            "菜品卡片大号显示"->{
                DataStoreUtils.putSyncData("KEY_SHOW_LARGE_DISH_CARD",data.select)
            }
            "点餐时菜品属性弹框加宽显示"->{
                DataStoreUtils.putSyncData("KEY_SHOW_WIDE_DISH_DETAIL",data.select)
            }
            "套餐子菜卡片方式显示"->{
                DataStoreUtils.putSyncData("KEY_SHOW_MEAL_SET_SUBITEM_CARD",data.select)
            }
        }

    }

    /**
     * 获取收银设置
     */
    private fun fetchData() {
        val keyShowOrderPerson =
            DataStoreUtils.getSyncData("KEY_SHOP_CAR_SHOW_ORDER_PERSON", false)
        // When nothing is stored, the dish attribute flag defaults to true, unlike the other
        // DataStoreUtils keys here, which default to false.
        val keyShowDishAttr =
            DataStoreUtils.getSyncData("KEY_MEAL_MENU_SHOW_DISH_ATTR", true)
        val keyNumberForced =
            GlobalSettingManager.getQuickMealInputNumberForced()
        val keyLargeCard =
            DataStoreUtils.getSyncData("KEY_SHOW_LARGE_DISH_CARD", false)
        val keyWideDishDetail =
            DataStoreUtils.getSyncData("KEY_SHOW_WIDE_DISH_DETAIL", false)
        // Reading throws if a non-Boolean value was ever stored under one of these keys.
        val keySubItemCard=     DataStoreUtils.getSyncData("KEY_SHOW_MEAL_SET_SUBITEM_CARD", false)

        val list: ArrayList<CashierSettingCategory> = arrayListOf()

        val commonCategory = CashierSettingCategory(
            "通用点餐设置",
            mutableListOf<DataList>().apply {
                this.add(DataList("购物车显示下单人和时间", keyShowOrderPerson))
                this.add(DataList("是否展示菜品属性", keyShowDishAttr))
            })
        list.add(commonCategory)
        val quickMealCategory = CashierSettingCategory(
            "快餐点餐设置",
            mutableListOf<DataList>().apply {
                this.add(DataList("快餐点餐设置餐号牌为必填", keyNumberForced))
                this.add(DataList("菜品卡片大号显示", keyLargeCard))
                this.add(DataList("点餐时菜品属性弹框加宽显示", keyWideDishDetail))
                this.add(DataList("套餐子菜卡片方式显示", keySubItemCard))
            })
        list.add(quickMealCategory)

        // Replacing viewUiState with a copy gives observers a new state object. List order fixes
        // display order: two general rows first, then four quick-meal rows.
        viewUiState = viewUiState.copy(categoryList = list)


    }

}
