/*
 * Builds one CombineUserSettingBean from twelve settings requests, each run as an async child of
 * the caller's scope. Every response contributes only its data field. If any request throws, its
 * await rethrows and no bean is returned.
 */
package unnamed

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadCombineUserSetting(): CombineUserSettingBean {
    // All requests start concurrently; their results are awaited in order below.
    val syjSetting = async { syjSetting() }
    val payMethodList = async { payMethodList() }
    val quickPayMethodList = async { quickPayMethodList() }
    val accountingPayMethodList = async { accountingPayMethodList() }
    val orderRemarkList = async { orderRemarkList() }
    val giveDishReasons = async { giveDishReasons() }
    val refundDishReasons = async { refundDishReasons() }
    val tempDishInfo = async { tempDishInfo() }
    val callNumSettingInfo = async { callNumSetting() }
    // The permission body is built before its request starts, and login info is read at that
    // point. With no login info, shopId and merchantId are sent as empty strings.
    val permissionReqBody = RequestBodyBuilder()
        .put("shopId", UserManager.getLoginInfo()?.shopId ?: "")
        .put("merchantId", UserManager.getLoginInfo()?.merchantId ?: "")
        .build()
    val permissionList = async { permissionList(permissionReqBody) }
    val payAuthState = async { payAuthState() }
    val switchCase = async { switchCase() }
    // The arguments are positional, so they must keep the bean constructor's order. Since every
    // request is already running, the total wait is roughly the slowest request rather than the
    // sum.
    return CombineUserSettingBean(
        syjSetting.await().data,
        payMethodList.await().data,
        quickPayMethodList.await().data,
        accountingPayMethodList.await().data,
        orderRemarkList.await().data,
        giveDishReasons.await().data,
        refundDishReasons.await().data,
        tempDishInfo.await().data,
        callNumSettingInfo.await().data,
        permissionList.await().data,
        payAuthState.await().data,
        switchCase.await().data
    )
}
