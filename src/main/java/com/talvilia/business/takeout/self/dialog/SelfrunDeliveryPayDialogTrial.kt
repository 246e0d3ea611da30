/*
 * Calls the trial-order endpoint for one order and, on success, replaces the delivery info state
 * with the returned list.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger

suspend fun trialOrder(orderId: OrderId, deliveryInfos: MutableState<List<Selfrun.DeliveryInfo>>) {
    ApiManger.INSTANCE.baseApiService.selfrunWaimaiTrialOrder(orderId).also {
        if (it.isSuccess()){
            // On failure the state is unchanged; null data throws here and reaches the caller.
            deliveryInfos.value = it.data!!
        }
    }
}
