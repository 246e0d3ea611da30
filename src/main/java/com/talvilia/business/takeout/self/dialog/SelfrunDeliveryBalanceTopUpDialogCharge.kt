/*
 * Reads the selected amount and pay type at the moment it runs, and writes the result into the
 * caller's chargeInfo state.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

/**
 * 按选中的金额和支付方式请求配送值充值的支付参数（二维码）。金额无效（自定义金额未填或为 0）或请求失败时清空，
 * 不显示旧的二维码；异常只打印。
 */
suspend fun loadChargeInfo(
    chargeInfo: MutableState<Selfrun.DeliverValueRecharge?>,
    selectedAmount: State<PayAmount>,
    payType: State<PayType>,
) {
    // Cleared first so the old code is gone while the new request is still in flight.
    chargeInfo.value = null
    // A null, zero or negative amount returns here and sends no request, leaving chargeInfo null.
    // For example, an empty custom amount shows no code.
    val amount = selectedAmount.value.amount?.takeIf { it > 0 } ?: return
    try {
        ApiManger.INSTANCE.baseApiService.selfrunWaimaiDeliverValueRecharge(
            Selfrun.DeliverValueRecharge.Request(payType.value.payType, amount)
        ).also {
            if (it.isSuccess()) {
                chargeInfo.value = it.data
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
