/*
 * Strips cashier-activity pricing from a cashier shopping cart. The cart's activity id and
 * description are cleared. Each dish tagged with the ACTIVITY sale type loses that tag, its
 * activity discount share and its sale markers, and has its unit price rebuilt and its totals
 * recalculated. useVipPrice decides whether the rebuilt price starts from the VIP price or the
 * normal price.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SaleTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar

object SaleActivityCacheValidateUtil {
    /**
     * 清空购物车中收银台活动信息
     * @param cashierShoppingCar 收银台购物车数据
     */
    fun clearCashierActivityInfo(cashierShoppingCar: ShoppingCar?) {
        if (cashierShoppingCar == null) return
        // 清空活动Id和活动名称
        cashierShoppingCar.activityId = null
        cashierShoppingCar.activityDesc = null
        // 判断菜品是否参与了店内活动
        for (orderDishDetail in cashierShoppingCar.dishList) {
            if (orderDishDetail.saleTypeList.isNullOrEmpty()) {
                continue
            }
            if (orderDishDetail.saleTypeList?.contains(SaleTypeEnum.ACTIVITY.code) == true) {
                // 将活动类别从菜品的活动类别集合中移除
                orderDishDetail.saleTypeList?.remove(SaleTypeEnum.ACTIVITY.code)
                // 重新计算单价
                // 菜品原始单价
                val realPrice = if (useVipPrice(orderDishDetail)) {
                    orderDishDetail.vipPrice
                } else {
                    orderDishDetail.price
                }
                // 其他促销优惠金额
                val otherPrice: Int = orderDishDetail.originalSinglePrice - orderDishDetail.price
                orderDishDetail.singlePrice = realPrice + otherPrice
                // 活动优惠金额归0
                orderDishDetail.shareReduceAmountPerDish = 0
                CashierShPriceUtil.calcTotalPrice(orderDishDetail)
                orderDishDetail.saleFlag = false
                orderDishDetail.saleTag = null
            }
        }
    }

    /**
     * 使用会员价
     *
     * @param orderDishDetail 订单菜品明细
     * @return true表示使用会员价，false不使用
     */
    fun useVipPrice(orderDishDetail: OrderDishDetail): Boolean {
        return !orderDishDetail.saleTypeList.isNullOrEmpty() && orderDishDetail.saleTypeList?.contains(
            SaleTypeEnum.VIP.code
        ) == true
    }
}
