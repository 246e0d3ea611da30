/*
 * Lists every action the cashier setting screen can send as a UiIntent; only ModifyName and
 * EditCashierSub carry data.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiIntent

sealed class MainSubCashierUiIntent : UiIntent {

    data object FetchData : MainSubCashierUiIntent()

    data class ModifyName(var name:String) : MainSubCashierUiIntent()
    data object EditCashierMaster : MainSubCashierUiIntent()
    /**
     * indexOfNewHost is a plain Int, and nothing here checks its range.
     */
    data class EditCashierSub(var indexOfNewHost:Int) : MainSubCashierUiIntent()
}
