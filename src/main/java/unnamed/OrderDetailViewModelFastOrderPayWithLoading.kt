/*
 * Runs a fast-order payment from an OrderPayParams bundle, showing the global loading indicator
 * first and then passing its fields in order to fastOrderPay.
 */
package unnamed

import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.views.loading.GlobalLoadingManager
import kotlinx.coroutines.delay

suspend fun OrderDetailViewModel.fastOrderPayWithLoading(params: OrderPayParams) {
    GlobalLoadingManager.showLoading()
    delay(300)
    // A null pwd is sent as an empty string, and the argument order must match fastOrderPay's
    // parameter list.
    fastOrderPay(
        params.payType,
        params.payAmount,
        params.authCode,
        params.quickPayFlag,
        params.chargeAccountName,
        params.pwd ?: "",
        params.points,
        params.couponList,
        params.onCreditCustomerId,
        params.onCreditCustomerPwd,
        params.deposit
    )
}
