package unnamed

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts thirteen requests concurrently as children of the receiver scope, then awaits them all.
 * Structured concurrency applies: if any child fails, the scope is cancelled, the other requests
 * are cancelled, and the first failure propagates out of await; a reply with an error code throws
 * an AppException.
 */
suspend fun CoroutineScope.combineUserSettingResult(): CombineUserSettingBean {
    val deSyjSetting = async { fetchSyjSetting() }
    val dePayMethodList = async { fetchPayMethodList() }
    val deQuickPayMethodList = async { fetchQuickPayMethodList() }
    val deAccountingPayMethodList = async { accountingPayMethodList() }
    val deOrderRemarkList = async { orderRemarkList() }
    val deGiveDishReasons = async { giveDishReasons() }
    val deRefundDishReasons = async { fetchRefundDishReasons() }
    val deTempDishInfo = async { fetchTempDishInfo() }
    val deCallNumSetting = async { cashierCallNumberSetting() }
    // The body is built after the first nine requests have been launched, so those requests are
    // already running while it is built. A missing login sends empty strings for shopId and
    // merchantId rather than failing.
    val requestBody = RequestBodyBuilder()
        .put("shopId", UserManager.loginInfo?.shopId ?: "")
        .put("merchantId", UserManager.loginInfo?.merchantId ?: "")
        .build()
    val dePermissionList = async { fetchPermissionList(requestBody) }
    val dePayAuthState = async { payAuthState() }
    val deMarketingSwitch = async { fetchMarketingOpened() }
    val dePresentationSettingBean = async { fetchPresentationSettingBean() }

    // Awaiting in a fixed order does not serialize the requests. The total time is roughly the
    // slowest request, not the sum of all thirteen. The first non-zero code fails the whole fetch,
    // as a single request's does, so no empty section is saved over the stored settings.
    listOf(deSyjSetting, dePayMethodList, deQuickPayMethodList, deAccountingPayMethodList, deOrderRemarkList,
        deGiveDishReasons, deRefundDishReasons, deTempDishInfo, deCallNumSetting, dePermissionList, dePayAuthState,
        deMarketingSwitch, dePresentationSettingBean).map { it.await() }.firstOrNull { !it.isSuccess }?.let {
        throw AppException(it.responseCode, it.responseMsg, it.responseMsg, null, it.responseData, it.responseMsgId)
    }
    val syjSetting = deSyjSetting.await().data
    val payMethodList = dePayMethodList.await().data
    val quickPayMethodList = deQuickPayMethodList.await().data
    val accountPayMethodList = deAccountingPayMethodList.await().data
    val orderRemarkList = deOrderRemarkList.await().data
    val giveDishReason = deGiveDishReasons.await().data
    val refundDishReason = deRefundDishReasons.await().data
    val tempDishInfo = deTempDishInfo.await().data
    val callNumSettingResp = deCallNumSetting.await().data
    val permissionList = dePermissionList.await().data
    val payAuthState = dePayAuthState.await().data
    val marketingSwitch = deMarketingSwitch.await().data
    val presentationSettingBean = dePresentationSettingBean.await().data

    // The local common-dish match data is left at its default value.
    return CombineUserSettingBean(
        syjSettings = syjSetting,
        payMethodList = payMethodList,
        quickPayMethodList = quickPayMethodList,
        accountingPayMethodList = accountPayMethodList,
        orderRemarkList = orderRemarkList,
        giveDishReasonList = giveDishReason,
        refundDishReasonList = refundDishReason,
        tempDishBasicInfo = tempDishInfo,
        callNumSetting = callNumSettingResp,
        permissionList = permissionList,
        payAuthState = payAuthState,
        switchCase = marketingSwitch,
        presentationSettingBean = presentationSettingBean
    )
}
