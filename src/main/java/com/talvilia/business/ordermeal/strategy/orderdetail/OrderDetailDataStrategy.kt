/*
 * Declares the suspend calls an order detail screen uses to load one order and act on its
 * payments: paying, finishing, changing, wiping zero and revoking. OnlineOrderDetailDataStrategy
 * sends each call to the API, adding the shop car ID from its view model.
 */
package com.talvilia.business.ordermeal.strategy.orderdetail

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail

/**
 * Each call returns the raw LeposBaseRsp, and callers must check the result themselves.
 */
interface OrderDetailDataStrategy {

    suspend fun getOrderDetail(): LeposBaseRsp<OrderDetail>

    /**
     * The online implementation sends a blank depositId when deposit is null and omits points
     * unless it is above zero.
     */
    suspend fun fastOrderPay(
        payType: Int,
        payAmount: Int,
        authCode: String,
        quickPayFlag: Boolean,
        chargeAccountName: String,
        pwd: String?,
        points: Double?,
        couponList: List<CouponInfo>,
        onCreditCustomerId: String = "",
        onCreditCustomerPwd: String = "",
        deposit: Deposit? = null
    ): LeposBaseRsp<OrderDetail>

    /**
     * With the defaults the order finishes with printing on and no reversal, and the online
     * implementation sends an empty DepositRefundReqBean when depositRefund is null.
     */
    suspend fun finishOrder(
        depositRefund: DepositRefundReqBean?,
        printFlag: Boolean = true,
        ordId: String = "",
        reverseFlag: Boolean = false
    ): LeposBaseRsp<Tasks>

    suspend fun changePay(changeAmount: Int): LeposBaseRsp<OrderDetail>

    suspend fun wipeZero(zeroFlag: Boolean, zeroAmount: Int): LeposBaseRsp<OrderDetail>

    /**
     * A null ordId means the implementation picks the shop car itself.
     */
    suspend fun revokePay(payType: String, payAmount: Int, id: String, ordId: String?): LeposBaseRsp<OrderDetail>

}
