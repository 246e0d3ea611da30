/*
 * Holds the fields of one kitchen ticket as mutable, mostly nullable properties, and derives print
 * options from three integer codes. The flag getters compare kitchenPrintType, mealSetPrintType
 * and kitchenSeparateType with fixed codes. A null code yields false, except in the by-dish check,
 * where null yields true. dishListByClass rebuilds grouped copies of dishList on every read and
 * never changes dishList itself.
 */
package com.talvilia.business.base.print

/**
厨房小票
 */
class KitchenReceipt {

        /**
         * 类型
         */
        var type :Int = 0
        /**
         * 店铺名称
         */
        var shopName :String? = null
        /**
         * 餐桌号或外卖或顾客姓名
         */
        var tableNo: String? = null
        /** 流水号  */
        var serialNo: String? = null
        /**
         * 取餐号
         */
        var takeNo :String? = null
        /**
         * 营业流水
         */
        var flowNo: String? = null
        /**
         * 用餐人数
         */
        var dinerCount :String? = null
        /**
         * 出品档口
         */
        var stallName :String? = null
        /**
         * 金额
         */
        var dishTotalAmount :String? = null
        /**
         * 点餐类型
         */
        var typeString :String? = null
        /**
         * 订单编号
         */
        var orderNo :String? = null
        /**
         * 是否联单
         */
        var unionFlag :Boolean = false
        /**
         * 是否共享
         */
        var shareFlag :Boolean = false
        /**
         * 是否是加单打印
         */
        var secondOrderFlag :Boolean = false
        /**
         * 第几单
         */
        var seq: Int? = null
        /**
         * 原餐桌号或外卖或顾客姓名
         */
        var oldTableNo: String? = null
        /**
         * 每个菜品列表
         */
        var dishList: List<DishData>? = null
        /**
         * 是否按点单先后排序
         */
        var kitchenShowOrder: Int? = null
        /**
         * 是否加单整单出单
         */
        var kitchenPrintType :Int? = null
        /**
         * 厨打分类
         */
        var kitchenSeparateType :Int? = null
        /**
         * 备注
         */
        var remark :String = ""
        /**
         * 下单员
         */
        var orderUser :String = ""
        /**
         * 下单时间
         */
        var orderTime :String = ""
        /**
         * 退单时间
         */
        var orderRefundTime :String? = null
        /**
         * 退单原因
         */
        var refundReason :String? = null
        /**
         * 订单详情
         */
        var orderDetailInfo: OrderDetailInfo? = null
        /**
         * 套餐小票打印方式
         */
        var mealSetPrintType :Int? = null
        /**
         * 按档口合单打印
         * */
        var printByDishCategory: Boolean = false

    /**
     * True only when kitchenPrintType is exactly 1; null, 0, 2 or any other code gives false.
     */
    val isEntirePrint: Boolean get() {
        return this.kitchenPrintType != null && this.kitchenPrintType == 1
    }

    /**
     * True only when mealSetPrintType is exactly 2, so null or 1 both give false.
     */
    val isNotEntireMealPrint: Boolean get() {
        return this.mealSetPrintType!=null && this.mealSetPrintType == 2
    }
    /**
     * Both null and 1 give true, so an unset code behaves like code 1. Code 2 gives false here and
     * true in isKitchenSeparateByClass, while a code such as 3 makes both checks false.
     */
    val isKitchenSeparateByDish: Boolean get() {
        return null == this.kitchenSeparateType
                || (null != this.kitchenSeparateType && this.kitchenSeparateType == 1)
    }

    /**
     * True only for code 2; a null code never counts as by-class separation.
     */
    val isKitchenSeparateByClass: Boolean get() {
        return this.kitchenSeparateType != null && this.kitchenSeparateType == 2
    }

    /**
     * Groups dishes by categoeyNo through a HashMap, so group order is not defined, but dishes
     * inside a group keep their dishList order. A null dishList gives an empty result. Example:
     * A(c1), B(c2), C(c1) gives [A, C] and [B] in some order.
     */
    val dishListByClass: ArrayList<ArrayList<DishData>> get() {
        val dishMap = HashMap<String?, ArrayList<DishData>>()
        for (dish in dishList.orEmpty()) {
            // The containsKey check means the following lookup finds a list, so its !! does not
            // throw.
            if (dishMap.containsKey(dish.categoeyNo)) {
                dishMap[dish.categoeyNo]!!.add(dish)
            } else {
                val dishList = ArrayList<DishData>()
                dishList.add(dish)
                // Dishes whose categoeyNo is null are grouped together under the null key.
                dishMap[dish.categoeyNo] = dishList
            }
        }
        val list = ArrayList<ArrayList<DishData>>()
        // Every key came from the loop above with a list attached, so each lookup returns
        // non-null.
        for (key in dishMap.keys) {
            list.add(dishMap[key]!!)
        }
        return list
    }
}
