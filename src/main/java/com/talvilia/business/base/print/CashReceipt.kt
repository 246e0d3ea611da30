/*
 * Holds the data printed on a cash receipt: shop, table, order, dish, payment and refund fields,
 * all publicly settable, with defaults of empty strings, zero, false or null. Its one method reads
 * dishList and returns the dishes split into one list per category name. Null and empty category
 * names share a single group.
 */
package com.talvilia.business.base.print

import java.util.ArrayList
import java.util.HashMap

class CashReceipt {
    //小票类型
    var type: Int = 1
    //店名
    var shopName: String = ""
    //餐桌号
    var tableNo: String = ""
    //序列号
    var serialNo: String = ""
    //取单号
    var takeNo: String = ""
    //流水号
    var flowNo: String = ""
    //是否有负单
    var reversedFlag: Boolean = false
    //是否加单
    var secondOrderFlag: Boolean = false
    //就餐人数
    var guestsNum: String = ""
    //餐品类型
    var typeString: String = ""
    //订单单号
    var orderNo: String = ""
    //买单时间
    var checkTime: String = ""
    //收银员
    var cashier: String = ""
    //会员
    var member: String = ""
    //菜品列表
    var dishList: List<DishData>? = null
    //备注
    var remark: String = ""
    //总金额
    var amount: Double = 0.0
    //下单时间
    var orderTime: String = ""
    //菜品总金额
    var dishTotalPrices: Double? = null
    //服务费
    var serviceFee: Double? = null
    //退还服务费
    var refundServiceFee: Double? = null
    //优惠金额
    var cashDiscount: Double? = null
    //抹零
    var neglectSmallChanges: Double? = null
    //人工录入抹零
    var manualNeglectSmallChanges: Double? = null
    //应付总额
    var sumPayable: Double? = null
    //付款现金总额
    var payCashAmount: Double? = null
    //找零
    var cashChange: Double? = null
    //支付总金额
    var payAmountToTal: Double? = null
    //退款现金总金额
    var refundCashAmount: Double? = null
    //退款总金额
    var refundAmount: Double? = null
    //退款原因
    var refundReason: String? = null
    //下单用户
    var orderUser: String? = null
    //打印用户
    var printUser: String? = null
    //打印时间
    var printTime: String? = null
    //二维码流水号
    var qrCodeNo: String? = null
    //打印条形码
    var barCode: String? = null
    //会员卡号
    var mealCardNo: String? = null
    //餐品类型
    var cateringType: Int? = null
    //合并优惠金额
    var discountAmount: Double? = null
    //付款列表
    var payInfoList: List<PaymentData>? = null
    //外卖骑手费
    var deliveryFee: Int? = null
    var unionFlag: Boolean? = null
    // 桌位序列号
    var seq: Int? = null
    // 外卖单的订单详情
    var orderDetailInfo: WaimaiOrderDetailInfo? = null

    //会员赊账信息
    var onCreditDetail: OnCreditDetail? = null

    // 是否为赠菜订单
    var freeOrderFlag: Boolean = false
    // 赠菜总金额
    var freeOrderSalePriceSum: Int? = null
    // 厨打菜品是否按照品类打印
    var printByDishCategory: Boolean = false


    // 按品类名分组菜品
    fun sortDishByCategoryName(): ArrayList<ArrayList<DishData>> {
        // key 为 categoryName
        val dishResult = ArrayList<ArrayList<DishData>>()
        // A HashMap keeps the groups, so the order of groups in the result follows the map's
        // iteration order, not the order in which categories first appear in dishList. Within a
        // group, dishes keep their dishList order.
        val dishMap = HashMap<String, ArrayList<DishData>>()

        // 按 categoryName 分组
        dishList?.forEach {
            // A null categoryName is looked up under "", so null and empty names reach the same
            // group.
            if (dishMap.containsKey(it.categoryName ?: "")) {
                val dishList = dishMap[it.categoryName ?: ""]
                dishList?.add(it)
            } else {
                val dishList = ArrayList<DishData>()
                dishList.add(it)
                val categoryName = it.categoryName
                // CategoryName 为空，就统一按照空字符串来
                if (categoryName.isNullOrEmpty()) {
                    // For example, with a dish whose category is null followed by a dish whose
                    // category is "", the first dish creates the "" group and the second joins it
                    // through the containsKey check.
                    dishMap[""] = dishList
                } else {
                    dishMap[categoryName] = dishList
                }
            }
        }

        // 输出结果
        val keys = dishMap.keys
        for (key in keys) {
            val dishList = dishMap[key]
            // Every key was stored together with a non-null list, so the !! here does not throw.
            dishResult.add(dishList!!)
        }
        // A null or empty dishList gives an empty outer list; no group is ever empty.
        return dishResult
    }
}
