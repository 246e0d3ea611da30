/*
 * Collects the member page's intent and event types and thin suspend wrappers over the base API
 * service. Each wrapper returns the raw BaseResponse for MemberPageViewModel.request to run. Most
 * pass a caller-built RequestBody straight through; the rest build one with RequestBodyBuilder,
 * sending null codes and passwords as empty strings.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.AddMembershipResponse
import com.talvilia.business.base.data.model.bean.Coupon
import com.talvilia.business.base.data.model.bean.CouponDetail
import com.talvilia.business.base.data.model.bean.MemberInfo
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.data.model.bean.RechargeInfo
import com.talvilia.business.base.data.model.bean.ScanPay
import com.talvilia.business.base.data.model.bean.SwitchState
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlinx.coroutines.Job
import okhttp3.RequestBody

/**
 * The one UI intent declared here asks for a member's details to be refreshed from the given
 * MembershipInfo.
 */
sealed interface MemberUiIntent : UiIntent {
    data class RefreshMemberInfo(val item: MembershipInfo) : MemberUiIntent
}

sealed interface MemberEvent : UiEvent

sealed interface MemberUserIntent {
    /** 按新的每页条数重新查询交易明细 */
    data object Reload : MemberUserIntent
}

/**
 * 会员页的请求写法：参数名为 requestCall / success / error / showLoading / dialogText，
 * 交给 BaseViewModel.request 执行；错误提示由各调用处自己弹出。
 */
internal fun <T> MemberPageViewModel.request(
    requestCall: suspend () -> BaseResponse<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    showLoading: Boolean = false,
    dialogText: String = "请求网络中...",
): Job = request(
    block = requestCall, success = success, error = error, isShowDialog = showLoading,
    loadingMessage = dialogText, autoToast = false
)

/**
 * A getter, so every use reads ApiManger.INSTANCE.baseApiService again instead of keeping one
 * service from file load.
 */
private val api get() = ApiManger.INSTANCE.baseApiService

/** 会员详情：连锁按电子会员卡号查询，其他按会员id查询 */
internal suspend fun refreshMemberInfoRequest(item: MembershipInfo): BaseResponse<MemberInfo> =
    if (UserManager.getLoginInfo()?.chainActivateState == 1) api.getMemberShipChain(item.membershipCardNo ?: "")
    else api.getMemberShip(item.id ?: "")

/** 开卡后直接充值：用表单里的会员资料开卡，返回电子会员卡号 */
internal suspend fun MemberPageViewModel.addMembershipCashRequest(
    phone: String,
    membershipConfigId: Int,
): BaseResponse<AddMembershipResponse> = api.addMembership(
    RequestBodyBuilder()
        .put("phone", phone)
        .put("membershipConfigId", membershipConfigId)
        .put("password", viewUiState.addMemberPassword)
        .put("confirmPassword", viewUiState.addMemberPasswordConfirm)
        .put("vipName", viewUiState.addMemberName)
        .put("birthday", viewUiState.addMemberBirthday)
        .put("calendarType", viewUiState.addMemberCalendarType)
        .build()
)

/**
 * Unlike the other wrappers, this goes through loadRechargeInfo rather than calling the API
 * service directly.
 */
internal suspend fun rechargeInfoRequest(membershipCardNo: String, phone: String): BaseResponse<RechargeInfo> =
    loadRechargeInfo(membershipCardNo, phone)

/**
 * Typed as ScanPay, while the cash and charge recharges below return BaseResponse<Any>.
 */
internal suspend fun rechargeRequest(body: RequestBody): BaseResponse<ScanPay> = api.recharge(body)

internal suspend fun getMerchantPrivateKeyRequest(): BaseResponse<String> = api.getMerchantPrivateKey()

/**
 * The cash and charge recharges both take a caller-built body and return untyped data.
 */
internal suspend fun cashRechargeRequest(body: RequestBody): BaseResponse<Any> = api.cashRecharge(body)

internal suspend fun chargeRechargeRequest(body: RequestBody): BaseResponse<Any> = api.chargeRecharge(body)

/**
 * The body holds only reason and paymentId, sent as given with no check here.
 */
internal suspend fun cancelRechargeRequest(reason: String, paymentId: String): BaseResponse<Any> =
    api.cancelRecharge(RequestBodyBuilder().put("reason", reason).put("paymentId", paymentId).build())

/**
 * A null code is sent as an empty string, so the body always carries all three keys.
 */
internal suspend fun clearRechargeAccountRequest(mobile: String, code: String?, reason: String): BaseResponse<Any> =
    api.clearRechargeAccount(
        RequestBodyBuilder().put("mobile", mobile).put("code", code ?: "").put("reason", reason).build()
    )

/**
 * The same rule applies as for clearing: a null code and a null password are both sent as empty
 * strings.
 */
internal suspend fun cancelMembershipRequest(
    mobile: String,
    code: String?,
    reason: String,
    password: String?,
): BaseResponse<Any> = api.cancelMembership(
    RequestBodyBuilder().put("mobile", mobile).put("code", code ?: "").put("reason", reason)
        .put("password", password ?: "").build()
)

/**
 * Takes the phone as given. smsCodeVerifyRequest below checks the entered code using a
 * caller-built body and returns a Boolean in data.
 */
internal suspend fun sendSmsCodeRequest(phone: String): BaseResponse<Any> = api.sendSmsCodeMember(phone)

internal suspend fun smsCodeVerifyRequest(body: RequestBody): BaseResponse<Boolean> = api.smsCodeVerifyMember(body)

/**
 * Bind and change return Any, while unbind returns a Boolean in data. All three take caller-built
 * bodies.
 */
internal suspend fun bindPhysicalCardRequest(body: RequestBody): BaseResponse<Any> = api.bindPhysicalCard(body)

internal suspend fun changePhysicalCardRequest(body: RequestBody): BaseResponse<Any> = api.changePhysicalCard(body)

internal suspend fun unBindPhysicalCardRequest(body: RequestBody): BaseResponse<Boolean> = api.unBindPhysicalCard(body)

/**
 * All three ids may be null and are passed to couponDetail unchanged.
 */
internal suspend fun couponDetailRequest(couponId: String?, shopId: String?, templateId: String?): BaseResponse<CouponDetail> =
    api.couponDetail(couponId, shopId, templateId)

/**
 * Takes no paging or filter arguments and returns the whole list in one response.
 */
internal suspend fun listMerchantValidCouponRequest(): BaseResponse<List<Coupon>> = api.listMerchantValidCoupon()

internal suspend fun getSwitchCaseRequest(): BaseResponse<SwitchState> = api.getSwitchCase()

/**
 * Sends a caller-built body and returns untyped data.
 */
internal suspend fun createSendCouponTaskRequest(body: RequestBody): BaseResponse<Any> = api.createSendCouponTask(body)
