/*
 * Computes a dish line's current and original totals from its unit price and count, and writes
 * them back to the OrderDishDetail as Int. Weighed dishes scale the unit price by count divided by
 * multiple, then add pack, side and flavor totals. When a result exceeds Int.MAX_VALUE, it is
 * logged and a toast is shown, and the stored field keeps its previous value.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

object CashierShPriceUtil {
    fun calcTotalPrice(carDish: OrderDishDetail) {
        var totalPrice = 0L

        if (true == carDish.weighDishFlag) {
            totalPrice =
                Math.round(carDish.singlePrice.toDouble() * (carDish.count.toDouble() / carDish.multiple!!.toInt()))
            totalPrice += carDish.weighDishPackTotalPrice
            totalPrice += carDish.weighDishSideTotalPrice
            // The shared reduction is subtracted only from the current total, never from the
            // original total.
            totalPrice -= carDish.shareReduceAmountPerDish
            totalPrice += carDish.weightDishFlavorTotalPrice
        } else {
            totalPrice = Math.round(carDish.singlePrice.toDouble() * carDish.count)
            totalPrice -= carDish.shareReduceAmountPerDish
        }

        // Only values above the Int range are caught.
        if (totalPrice > Int.MAX_VALUE) {
            fsLogger.warn(
                "单行菜品的价格超过整型最大范围：singlePrice={};count={}",
                carDish.singlePrice,
                carDish.count
            )
            ToastManager.showToast("菜品总价超过系统允许的范围")
        } else {
            carDish.totalPrice = totalPrice.toInt()
        }
    }

    fun calcOriginalTotalPrice(carDish: OrderDishDetail) {
        var originalTotalPrice = 0L
        if (true == carDish.weighDishFlag) {
            originalTotalPrice =
                Math.round(carDish.originalSinglePrice.toDouble() * (carDish.count.toDouble() / carDish.multiple!!.toInt()))
            originalTotalPrice += carDish.weighDishPackTotalPrice
            originalTotalPrice += carDish.weighDishSideTotalPrice
            originalTotalPrice += carDish.weightDishFlavorTotalPrice
        } else {
            originalTotalPrice =
                Math.round(carDish.originalSinglePrice.toDouble() * carDish.count)
        }

        if (originalTotalPrice > Int.MAX_VALUE) {
            fsLogger.warn(
                "单行菜品的价格超过整型最大范围：originalSinglePrice={};count={}",
                carDish.originalSinglePrice,
                carDish.count
            )
            ToastManager.showToast("菜品总价超过系统允许的范围")
        } else {
            carDish.originalTotalPrice = originalTotalPrice.toInt()
        }
    }
}
