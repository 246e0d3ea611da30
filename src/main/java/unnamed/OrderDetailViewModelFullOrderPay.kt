/*
 * Builds a one-time payment request from the given payment details and the view model's shop car
 * id. It posts the request to the pre-order-pay endpoint and returns the order detail response as
 * is.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 一次性支付
 */
internal suspend fun fullOrderPay(
    payType: Int,
    payAmount: Int,
    authCode: String,
    printTicketFlag: Boolean,
    viewModel: OrderDetailViewModel,
    chargeAccountName: String,
    couponList: List<CouponInfo>,
    onCreditCustomerId: String,
    onCreditCustomerPwd: String,
    deposit: Deposit?,
    pwd: String?,
    points: Double?
): BaseResponse<OrderDetail> {
    // invoiceFlag is always sent as false, and a null deposit sends an empty depositId.
    val body = RequestBodyBuilder()
        .put("payType", payType)
        .put("payAmount", payAmount)
        .put("authCode", authCode)
        .put("printTicket", printTicketFlag)
        .put("invoiceFlag", false)
        .put("shopCarId", viewModel.viewUiState.shopCarId)
        .put("chargeAccountName", chargeAccountName)
        .put("couponList", couponList)
        .put("onCreditCustomerId", onCreditCustomerId)
        .put("onCreditCustomerPwd", onCreditCustomerPwd ?: "")
        .put(
            "depositId",
            deposit?.depositId ?: ""
        )
    // password is added only when pwd is non-null, so a null pwd leaves the key out entirely.
    if (pwd != null) {
        body.put("password", pwd)
    }
    // points go as a string only when positive, so 12.5 is sent as "12.5". Null, zero or negative
    // values omit the key.
    if (points != null && points > 0) {
        body.put("points", points.toString())
    }
    val build = body.build()
    return ApiManger.INSTANCE.baseApiService.preOrderPay(build)
}
