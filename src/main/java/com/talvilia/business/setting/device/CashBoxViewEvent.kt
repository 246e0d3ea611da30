/*
 * Sealed under CashBoxPageEvent, so a when over CashBoxViewEvent covers exactly these two cases.
 */
package com.talvilia.business.setting.device

/** Messages of the cash box page: a toast text, or a loading notice. */
sealed class CashBoxViewEvent : CashBoxPageEvent() {
    data class ToastText(val text: String) : CashBoxViewEvent()
    data object ToastLoading : CashBoxViewEvent()
}
