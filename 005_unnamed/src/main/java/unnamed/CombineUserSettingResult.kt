package unnamed

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.net.RequestBodyBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts thirteen requests concurrently as children of the receiver scope, then awaits them all.
 * Structured concurrency applies: if any child fails, the scope is cancelled, the other requests
 * are cancelled, and the first failure propagates out of await.
 */
suspend fun CoroutineScope.combineUserSettingResult(): CombineUserSettingBean {
    val deSyjSetting = async { syjSetting() }
    val dePayMethodList = async { payMethodList() }
    val deQuickPayMethodList = async { quickPayMethodList() }
    val deAccountingPayMethodList = async { accountingPayMethodList() }
    val deOrderRemarkList = async { orderRemarkList() }
    val deGiveDishReasons = async { giveDishReasons() }
    val deRefundDishReasons = async { refundDishReasons() }
    val deTempDishInfo = async { tempDishInfo() }
    val deCallNumSetting = async { callNumSetting() }
    // The body is built after the first nine requests have been launched, so those requests are
    // already running while it is built. A missing login sends empty strings for shopId and
    // merchantId rather than failing.
    val requestBody = RequestBodyBuilder()
        .put("shopId", UserManager.loginInfo?.shopId ?: "")
        .put("merchantId", UserManager.loginInfo?.merchantId ?: "")
        .build()
    val dePermissionList = async { permissionList(requestBody) }
    val dePayAuthState = async { payAuthState() }
    val deMarketingSwitch = async { switchCase() }
    val dePresentationSettingBean = async { presentationSettingBean() }

    // Awaiting in a fixed order does not serialize the requests. The total time is roughly the
    // slowest request, not the sum of all thirteen.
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
        syjSetting = syjSetting,
        payMethodBeans = payMethodList,
        quickPayMethodBeans = quickPayMethodList,
        accountPayMethodBeans = accountPayMethodList,
        remarkInfoBeanList = orderRemarkList,
        giveDishReasonsBean = giveDishReason,
        refundDishReasonsBean = refundDishReason,
        tempDishInfo = tempDishInfo,
        callNumSetting = callNumSettingResp,
        permissionList = permissionList,
        payAuthState = payAuthState,
        marketingSwitch = marketingSwitch,
        presentationSettingBean = presentationSettingBean
    )
}
