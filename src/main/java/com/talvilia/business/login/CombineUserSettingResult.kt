/*
 * Gathers a user's settings by starting many network requests at once as async children of the
 * caller's scope, then awaiting each and packing the results into one CombineUserSettingBean.
 * Total time is roughly that of the slowest request, and an exception from any request is rethrown
 * when it is awaited. Common dish data is requested only when the saved copy's date differs from
 * today; that result is attached afterwards along with today's date.
 */
package com.talvilia.business.login

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishSaveDataBean
import com.talvilia.business.base.net.RequestBodyBuilder

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.combineUserSettingResult(): CombineUserSettingBean {
    // Each async starts immediately, so all requests below run at the same time.
    val syjSetting = async { fetchSyjSetting() }
    val payMethodList = async { fetchPayMethodList() }
    val quickPayMethodList = async { fetchQuickPayMethodList() }
    val accountingPayMethodList = async { accountingPayMethodListRequest() }
    val orderRemarkList = async { orderRemarkListRequest() }
    val giveDishReasons = async { giveDishReasonsRequest() }
    val refundDishReasons = async { fetchRefundDishReasons() }
    val tempDishInfo = async { fetchTempDishInfo() }
    val callNumSetting = async { callNumSettingRequest() }
    val commonDishSetting = UserManager.getCommonDishSetting()
    // Common dishes are only fetched when the saved copy is not from today
    val commonDishData = if (commonDishSetting?.updateDate !=
        SimpleDateFormat("yyyy-MM-dd").format(Date())
    ) {
        async { commonDishDataRequest() }
    } else {
        null
    }
    // Without login info the request still goes out, with empty shopId and merchantId.
    val requestBody = RequestBodyBuilder()
        .put("shopId", UserManager.getLoginInfo()?.shopId ?: "")
        .put("merchantId", UserManager.getLoginInfo()?.merchantId ?: "")
        .build()
    val permissionList = async { fetchPermissionList(requestBody) }
    val payAuthState = async { fetchPayAuthState() }
    val switchCase = async { fetchSwitchCase() }
    // Results are awaited in a fixed order and only their data is kept.
    val settingResult = syjSetting.await().data
    val payMethodResult = payMethodList.await().data
    val quickPayMethodResult = quickPayMethodList.await().data
    val accountingPayMethodResult = accountingPayMethodList.await().data
    val orderRemarkResult = orderRemarkList.await().data
    val giveDishReasonResult = giveDishReasons.await().data
    val refundDishReasonResult = refundDishReasons.await().data
    val tempDishInfoResult = tempDishInfo.await().data
    val callNumSettingResult = callNumSetting.await().data
    val permissionListResult = permissionList.await().data
    val payAuthStateResult = payAuthState.await().data
    val switchCaseResult = switchCase.await().data
    return CombineUserSettingBean(
        settingResult,
        payMethodResult,
        quickPayMethodResult,
        accountingPayMethodResult,
        orderRemarkResult,
        giveDishReasonResult,
        refundDishReasonResult,
        tempDishInfoResult,
        callNumSettingResult,
        permissionListResult,
        payAuthStateResult,
        switchCaseResult,
    ).apply {
        // The saved setting is read again, so a copy dated today skips the attach and leaves
        // commonDishSaveDataBean unset.
        if (commonDishData == null || UserManager.getCommonDishSetting()?.updateDate ==
            SimpleDateFormat("yyyy-MM-dd").format(Date())
        ) {
            return@apply
        }
        this.commonDishSaveDataBean = CommonDishSaveDataBean().apply {
            // Only dish ids are kept from the fetched list.
            dishIdsList = commonDishData.await().data.dishList.map {
                it.dishId
            }
            // Stamped in the same format the check above compares against.
            updateDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        }
    }
}
