/*
 * Answers the order list and the order detail from the local tables. getOrderList loads all of the
 * shop's orders with order_state above 0 and filters them in memory. It then loads the payments of
 * every match and pages the matches, while the totals cover all of them. Payments are summed with
 * a sign from orderType, odd adding and even subtracting, both in the list and in the detail. The
 * detail rebuilds its dishes from the cart JSON stored on the order.
 */
package com.talvilia.localservice.service

import com.google.gson.Gson
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.data.model.bean.PayInfo
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.OrderStateMappingEnum
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.localservice.db.AppDatabase
import java.text.SimpleDateFormat

/**
 * The orders taken offline that the cloud has not received yet, for the order list and its detail.
 */
class OrderService private constructor() {
    companion object {
        val INSTANCE = OrderService()
    }

    /**
     * Looked up on each use; AppDatabase returns the same lazily opened database every time.
     */
    private val db get() = AppDatabase.getInstance()

    /**
     * The shop's not-uploaded orders that match: orderState (Order.State code, 0 all), the time field
     * (timeArea Order.TimeType code: 1 payment time, else order time) within startTime..endTime (epoch seconds),
     * searchKey in the order number or take number, orderType (Order.EatType code, 0 all); one page of them.
     */
    suspend fun getOrderList(
        orderState: Int,
        page: Int,
        size: Int,
        searchKey: String,
        timeArea: Int,
        startTime: Long,
        endTime: Long,
        orderType: Int,
        needDetail: Boolean,
    ): OrderListBean {
        val shopId = ShopCarCalc.shopId()
        // An orderState of 0 is passed as null. The result is consulted only when orderState is
        // not 0.
        val states = OrderStateMappingEnum.getOrderStates(orderState.takeIf { it != 0 })
        val matched = db.orderDao().selectOrders(shopId).filter { order ->
            val time = seconds(if (timeArea == Order.TimeType.PAYMENT.code) order.payTime else order.createTime)
            // An order whose chosen time is missing or does not parse never matches. The time
            // range includes both ends. orderType 1 matches eatType 0, because orderType is
            // compared with eatType + 1.
            order.offlineFlag &&
                (orderState == 0 || states?.contains(order.orderState) == true) &&
                (time != null && time in startTime..endTime) &&
                (searchKey.isBlank() || searchKey in order.id.toString() || searchKey in order.takeNo.orEmpty()) &&
                (orderType == 0 || orderType == order.eatType + 1)
        }
        // Runs one payment query per matched order, not only per order on the page, because the
        // totals below need every match.
        val pays = matched.associate { it.id to db.paymentDao().selectOrderPaymentByOrdId(shopId, it.id) }
        // page counts from 1: page 3 with size 20 drops 40 orders and takes 20. The Long product
        // is capped at Int.MAX_VALUE before drop.
        val pageOrders = matched.drop(((page - 1).toLong() * size).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(size)
        // Payments of type 1 and 3 add and those of type 2 and 4 subtract, so 30 of type 1 and 5
        // of type 2 give 25.
        val paid = { order: CateringOrderEntity -> pays[order.id].orEmpty().sumOf { if (it.orderType % 2 == 1) it.amount else -it.amount } }
        // Totals cover all matches. An order of 100 with 120 paid adds 0 to payableAmount, not
        // -20, yet adds 120 to payedAmount.
        return OrderListBean(
            list = pageOrders.mapTo(ArrayList()) { order ->
                val type = OrderStateMappingEnum.getTypeByOrderState(order.orderState)
                // payType is the type of the order's first payment by seq, or null when there is
                // none. flowNo repeats the take number.
                Order(
                    orderId = order.id.toString(), takeNo = order.takeNo, orderState = type,
                    orderStateStr = type?.let { OrderStateMappingEnum.getDescByType(it) }, time = order.createTime,
                    payType = pays[order.id]?.firstOrNull()?.paymentType, amount = order.amount, orderType = order.eatType + 1, flowNo = order.takeNo,
                )
            },
            orderTotal = matched.size,
            payableAmount = matched.sumOf { (it.amount - paid(it)).coerceAtLeast(0) },
            payedAmount = matched.sumOf { paid(it) },
            totalAmount = matched.sumOf { it.amount },
        )
    }

    /** The detail of a local order: its dishes, amounts and payments. */
    suspend fun getOrderDetail(orderId: Long): OrderDetailBean {
        val shopId = ShopCarCalc.shopId()
        // Throws LocalDishException when this shop has no such order.
        val order = db.orderDao().selectById(orderId, shopId)
        // A null dishInfo is read as an empty object. Gson returns null for empty input, and the
        // fallback turns that into an empty cart.
        val car = Gson().fromJson(order.dishInfo ?: "{}", ShoppingCar::class.java) ?: ShoppingCar()
        val pays = db.paymentDao().selectOrderPaymentByOrdId(shopId, orderId)
        val type = OrderStateMappingEnum.getTypeByOrderState(order.orderState)
        return OrderDetailBean(
            id = order.id.toString(),
            dishList = car.dishList.map {
                // giveFlag and discountFlag are worked out by ShopCarCalc from the cart dish
                // instead of being copied from a field.
                Dish(
                    id = it.id, dishId = it.dishId, count = it.count, cutPriceFlag = it.cutPriceFlag, dishName = it.dishName,
                    exitFlag = it.exitFlag, originalTotalPrice = it.originalTotalPrice, packFlag = it.packFlag,
                    giveFlag = ShopCarCalc.isGiven(it), discountFlag = ShopCarCalc.isHandDiscounted(it), sizeName = it.sizeName,
                    totalPrice = it.totalPrice, type = it.type, unitName = it.unitName, weighDishFlag = it.weighDishFlag,
                    multiple = it.multiple, overallDiscountFlag = it.overallDiscountFlag, overallDiscountValue = it.overallDiscountValue ?: 0,
                )
            },
            orderState = type, orderStateStr = type?.let { OrderStateMappingEnum.getDescByType(it) }, payTime = order.payTime,
            activityDesc = car.activityDesc, activitySalePriceSum = car.activitySalePriceSum, cashier = order.cashier,
            cashierName = order.cashier, createTime = order.createTime, eatType = order.eatType, giveSalePriceSum = car.giveSalePriceSum,
            manualDiscountSalePriceSum = car.manualDiscountSalePriceSum, manualReduceSalePriceSum = car.manualReduceSalePriceSum,
            operatorName = order.cashier, orderAmount = order.amount, originalAmount = car.originalAmount,
            payAmount = pays.sumOf { if (it.orderType % 2 == 1) it.amount else -it.amount },
            payInfo = pays.map { payInfo(it) }, salePriceSum = car.salePriceSum, shouldReceiveAmount = order.amount,
            sourceType = order.sourceType, freeOrderFlag = order.freeOrderFlag, freeOrderReason = order.freeOrderReason,
            freeOrderOperator = order.freeOrderOperator, freeOrderSalePriceSum = order.freeOrderSalePriceSum,
            takeNo = order.takeNo, zeroAmount = car.zeroAmount, isOfflineFlag = order.offlineFlag,
        )
    }

    /**
     * Maps one payment row. The amount fills amount, incomeAmount and realAmount, flowNo is the
     * payment id, and the discount, giving and balance fields are 0.
     */
    private fun payInfo(p: CateringPaymentEntity) = PayInfo(
        amount = p.amount, paymentType = p.paymentType, chargeAccountName = null, payDiscount = 0, incomeAmount = p.amount,
        payTime = p.createTime.orEmpty(), operatorName = p.operatorName.orEmpty(), state = p.paymentState,
        flowNo = p.id.toString(), realAmount = p.amount, givingAmount = 0, balance = 0, detailInfo = emptyList(), orderType = p.orderType,
    )

    /**
     * Parses the text in the default time zone into epoch seconds for the range check. A fresh
     * formatter is made per call because SimpleDateFormat keeps parse state, and any parse failure
     * gives null.
     */
    private fun seconds(time: String?): Long? =
        time?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it).time / 1000 }.getOrNull() }
}
