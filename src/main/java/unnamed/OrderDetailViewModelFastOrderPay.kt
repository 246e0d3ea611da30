/*
 * Gathers the payment, coupon, credit-account and deposit choices for the current cart into one
 * request, submits it through createOrder and returns the resulting order detail.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

//快速买单
suspend fun OrderDetailViewModel.fastOrderPay(
    payType: Int,
    payAmount: Int,
    authCode: String,
    couponList: List<CouponInfo>?,
    quickPayFlag: Boolean,
    chargeAccountName: String?,
    onCreditCustomerId: String?,
    onCreditCustomerPwd: String?,
    deposit: Deposit?,
    pwd: String?,
    points: Double?
): BaseResponse<OrderDetail> {
    // A null coupon list is sent as an empty list, and a null credit field or deposit as an empty
    // string, so these keys are always present; invoiceFlag is always false.
    val requestBody = RequestBodyBuilder()
        .put("payType", payType)
        .put("payAmount", payAmount)//应付
        .put("authCode", authCode)
        .put("printTicket", printFlag)
        .put("invoiceFlag", false)
        .put("couponList", couponList ?: arrayListOf<CouponInfo>())//优惠券
        .put("quickPayFlag", quickPayFlag)
        .put(
            "shopCarId",
            viewUiState.shopCarId
        )
        .put("chargeAccountName", chargeAccountName ?: "")//赊账名称
        .put("onCreditCustomerId", onCreditCustomerId ?: "")//赊账id
        .put("onCreditCustomerPwd", onCreditCustomerPwd ?: "")//赊账密码
        .put("depositId", deposit?.depositId ?: "")
    pwd?.let {
        requestBody.put("password", pwd)
    }
    // Points are sent as a string and only when positive: 12.5 becomes "12.5", while null, 0.0 or
    // a negative value leaves the key out.
    points?.let {
        if(it>0.0){
            requestBody.put("points", it.toString())
        }
    }
    // build() runs only here, after the optional password and points keys have been added, so both
    // are included.
    return ApiManger.INSTANCE.getBaseApiService().createOrder(requestBody.build())
}
