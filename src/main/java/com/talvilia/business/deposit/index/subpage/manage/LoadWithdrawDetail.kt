/*
 * Fills the withdraw dialog's state. It first awaits the supplied detail loader and stores the
 * result. It then seeds per-dish check and count maps from the deposit list. Last, it fetches the
 * account list into waiters.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.net.ApiManger

suspend fun loadWithdrawDetail(
    detail: suspend () -> ObjectDeposit.TicketDetail,
    detailInfo: MutableState<ObjectDeposit.TicketDetail?>,
    checkMap: MutableState<Map<ObjectDeposit.Dish, Boolean>>,
    countMap: MutableState<Map<ObjectDeposit.Dish, Int>>,
    waiters: MutableState<List<Staff>?>,
) {
    val info = detail()
    detailInfo.value = info
    // Dishes that still have a deposited count start out checked
    checkMap.value = info.dishDepositList.associateWith { it.count > 0 }
    // Each dish starts at its full deposited count: a count of 3 starts at 3 and checked, while 0
    // starts at 0 and unchecked.
    countMap.value = info.dishDepositList.associateWith { it.count }
    // A failing detail loader propagates, but account-fetch errors are only printed, leaving
    // waiters at its previous value.
    try {
        val responseBaseResponse = ApiManger.INSTANCE.baseApiService.getAccountList()
        if (responseBaseResponse.isSuccess()) {
            waiters.value = responseBaseResponse.data
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
