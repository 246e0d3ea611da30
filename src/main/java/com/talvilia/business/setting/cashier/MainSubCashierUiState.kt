/*
 * Holds the cashier screen's state as one immutable value; every field defaults to null or false,
 * so MainSubCashierUiState() is the empty starting state.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.CashierDeviceItem

data class MainSubCashierUiState(
    val resp: List<CashierCategory>? = null,
    val editNameDlg : Boolean = false,
    val editCashierDlg: Boolean = false,
    val hostDevice:CashierDeviceItem? = null,
    val subDeviceNameList : List<String>? = null,
    val subDeviceList : List<CashierDeviceItem>? = null,
) : UiState
