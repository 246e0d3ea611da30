/*
 * Builds the request body for each payment action on the order detail screen and sends it to the
 * matching call on ApiManger's shared base service, returning the raw response. Most requests read
 * shopCarId from viewModel.viewUiState, so the view model must already hold the current cart.
 * fastOrderPay and finishOrder add an offlineFlowNo from ShopCarUtil only when the logged-in user
 * has a non-blank flowNoPrefix and local data mode is on.
 */
package com.talvilia.business.ordermeal.strategy.orderdetail

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.localservice.ShopCarUtil
import unnamed.OrderDetailViewModel

/**
 * @description 订单详情页面数据源策略
 */
class OnlineOrderDetailDataStrategy(
    var viewModel: OrderDetailViewModel
) : OrderDetailDataStrategy {

    override suspend fun getOrderDetail(): LeposBaseRsp<OrderDetail> =
        ApiManger.INSTANCE.baseApiService.getOrderDetail(viewModel.viewUiState.shopCarId)

    /**
     * Pays the order through createOrder; the print flag comes from the view model, not from a
     * parameter.
     */
    override suspend fun fastOrderPay(
        payType: Int,
        payAmount: Int,
        authCode: String,
        quickPayFlag: Boolean,
        chargeAccountName: String,
        pwd: String?,
        points: Double?,
        couponList: List<CouponInfo>,
        onCreditCustomerId: String,
        onCreditCustomerPwd: String,
        deposit: Deposit?
    ): LeposBaseRsp<OrderDetail> {
        // A null deposit still sends depositId, as an empty string, so the key is always present.
        val map = RequestBodyBuilder()
            .put("payType", payType)
            .put("payAmount", payAmount)//分为单位
            .put("authCode", authCode)
            .put("printTicket", viewModel.printFlag)//是否结束时打印
            .put("invoiceFlag", false)//是否开发票
            .put("couponList", couponList)
            .put("quickPayFlag", quickPayFlag)
            .put("shopCarId", viewModel.viewUiState.shopCarId)
            .put("chargeAccountName", chargeAccountName)
            .put("onCreditCustomerId", onCreditCustomerId)
            .put("onCreditCustomerPwd", onCreditCustomerPwd)
            .put("depositId", deposit?.depositId ?: "")

        // A null pwd leaves the password key out, but an empty string is still sent.
        pwd?.let {
            map.put("password", it)
        }
        // Points that are null, zero or negative are left out; positive ones are sent as text,
        // e.g. 12.5 becomes "12.5".
        if (points != null && points > 0.0) {
            map.put("points", points.toString())
        }
        // Missing login info gives a null prefix, which counts as blank and skips this block.
        if (!UserManager.getLoginInfo()?.flowNoPrefix.isNullOrBlank()) {
            // The local take number is added only if the current cart exists, has a non-blank
            // flowNo, and local data mode is on.
            if (viewModel.viewUiState.currentShopCar?.flowNo.isNullOrBlank().not()
                && ShopCarUtil.checkLocalDataMode()
            ) {
                map.put("offlineFlowNo", ShopCarUtil.newTakeNo)
            }
        }
        return ApiManger.INSTANCE.baseApiService.createOrder(map.build())
    }

    /**
     * A null depositRefund is replaced by a default DepositRefundReqBean, so the body always
     * carries a depositRefund object.
     */
    override suspend fun finishOrder(
        depositRefund: DepositRefundReqBean?,
        printFlag: Boolean,
        ordId: String,
        reverseFlag: Boolean
    ): LeposBaseRsp<Tasks> {
        val map = RequestBodyBuilder()
            .put("printFlag", printFlag)
            .put("ordId", ordId)
            .put("reverseFlag", reverseFlag)
            .put("depositRefund", depositRefund ?: DepositRefundReqBean())
        if (!UserManager.getLoginInfo()?.flowNoPrefix.isNullOrBlank()) {
            // Unlike fastOrderPay, this case depends on ShopCarUtil.mIsCreateOrder being false,
            // not on the cart's flowNo.
            if (!ShopCarUtil.mIsCreateOrder && ShopCarUtil.checkLocalDataMode()) {
                map.put("offlineFlowNo", ShopCarUtil.newTakeNo)
            }
        }

        return ApiManger.INSTANCE.baseApiService.finishOrder(map.build())
    }

    override suspend fun changePay(changeAmount: Int): LeposBaseRsp<OrderDetail> {
        val map = RequestBodyBuilder()
            .put("changeAmount", changeAmount)
            .put("shopCarId", viewModel.viewUiState.shopCarId)
            .build()
        return ApiManger.INSTANCE.baseApiService.changePay(map)
    }

    /**
     * The flag and amount are passed through as given, and no check is made here.
     */
    override suspend fun wipeZero(zeroFlag: Boolean, zeroAmount: Int): LeposBaseRsp<OrderDetail> {
        val map = RequestBodyBuilder()
            .put("zeroFlag", zeroFlag)
            .put("zeroAmount", zeroAmount)
            .put("shopCarId", viewModel.viewUiState.shopCarId)
            .build()
        return ApiManger.INSTANCE.baseApiService.wipeZero(map)
    }

    override suspend fun revokePay(
        payType: String,
        payAmount: Int,
        id: String,
        ordId: String?
    ): LeposBaseRsp<OrderDetail> {
        val map = RequestBodyBuilder()
            .put("payType", payType)
            .put("payAmount", payAmount)
            .put("id", id)
            .put("shopCarId", ordId ?: viewModel.viewUiState.shopCarId)
            .build()
        return ApiManger.INSTANCE.baseApiService.revokePay(map)
    }
}
