/*
 * Holds the state of one meal-ordering cart: shop, take number and member flags, the cart's dish
 * lines, totals split by price source (VIP, activity, gifts, manual discounts and reductions, free
 * orders, service fees), table data and already-placed order batches. The fields marked @Transient
 * carry lookup maps that are not serialized. deepCopy duplicates the cart through a JSON round
 * trip. getOrderDishList flattens the already-ordered dishes into a single list. In that list,
 * each placed batch is followed by a header-like entry that holds the batch's operator and time.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.localOrderMeal.BatchDishFlavorDetailDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.BatchSideDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.MealSetDetail
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.CalcSourceTypeEnum
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SourceType
import com.talvilia.business.base.db.entity.DishAdviceSizeEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishMealSetEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.google.gson.Gson
import java.io.Serializable

/**
 *@desc: 描述（购物车数据）
 */
data class ShoppingCar(
    var lastModify: Int? = null,
    var shopId: Int? = null,
    var takeNo: String? = "",
    var takeNoFlag: Boolean = true,
    var flowNo: String? = null,
    var memberPhone: String? = null,
    var memberClass: String? = null,
    var vipPriceFlag: Boolean = false,
    var enjoyVipPriceFlag: Boolean = false,
    var vipDiscountFlag: Boolean = false,
    var enjoyVipDiscountFlag: Boolean = false,
    var tempOrderNum: Int = 0,
    var amount: Int? = 0,
    var originalAmount: Int? = 0,
    var cutPriceFlag: Boolean = false,
    var wholeRemarkInfoList: ArrayList<RemarkInfo>? = arrayListOf(),
    var wholePackFlag: Boolean = false,
    var activityId: String? = null,
    var activityDesc: String? = null,
    var dishList: List<OrderDishDetail> = arrayListOf(),
    var stockWarnDTOList: ArrayList<StockWarnBean> = arrayListOf(),
    var rechargeCardAvailable: Boolean = false,
    var tableList: ArrayList<ShopCarTable>? = null,
    var seq: Int? = null,
    var unionFlag: Boolean? = null,
    var orderPriKey: Long? = null,
    var serviceFeePriceSum: Int? = null,
    var serviceFeeSaleList: List<ServerFeeInfo>? = arrayListOf(),
    var useServiceFee: Boolean = true,
    var alreadSelectNcessityDishFlag: Boolean? = null,
    var cashierSwitchSetting: CashierSwitchSetting? = null,
    var sourceType: Int = SourceType.CASHIER_FAST.value,
    var eatType: Int? = null,
    var zeroFlag: Boolean = false,
    var zeroAmount: Int? = null,
    var salePriceSum: Int? = null,
    var vipSalePriceSum: Int? = null,
    var activitySalePriceSum: Int? = null,   //受活动影响价格 扣掉整单健康单品以及特价单品的
    var giveSalePriceSum: Int? = null,
    var manualDiscountSalePriceSum: Int? = null,
    var manualDiscountList: ArrayList<OrderSaleItem>? = null,//整单手动折扣
    var manualReduceSalePriceSum: Int? = null,
    var manualReduceList: List<OrderSaleItem>? = null,
    var manualSalePriceSum: Int? = null,
    var fixedDishAddFlag: Boolean? = null,//加餐
    var platformType: String? = null,
    var freeOrderFlag: Boolean? = false,
    var freeOrderReason: String? = null,
    var freeOrderOperator: String? = null,
    var freeOrderSalePriceSum: Int? = null,
    var overallActivityReason: String? = null,
    var overallActivityType: Int? = null,
    var overallActivityValue: Int? = null,
    var overallActivityAmount: Int? = null,
    var tempVipPriceFlag: Boolean = false,//会员价切换折扣金额返回
    var placeOrderDetailList: List<AlreadyOrderedDish>? = null,//已点的菜品
    //以下为非返回字段---------------------------------------------------------------------------------------------
    @Transient
    var numDecrFlag: Boolean? = false,  //数量是否减数量

    @Transient
    var waitHandlePeriodDishIdList: ArrayList<Long>? = arrayListOf(),

    @Transient //非返回字段
    var inputSizeMap: Map<Long, DishSizeEntity>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputDishMap: Map<Long, DishEntity>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputAdviceSizeMap: Map<Int, DishAdviceSizeEntity>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputDishRelUnitNameMap: Map<Long, String>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputMealSetDishIdMap: Map<Long, List<MealSetDetail>>? = hashMapOf(),

    @Transient
    var inputMealSetMap: Map<Long, DishMealSetEntity>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputFlavorDetailMap: Map<Long, List<BatchDishFlavorDetailDTO>>? = hashMapOf(), //挂单进入使用

    @Transient
    var inputSideMap: Map<Long, List<BatchSideDTO>>? = hashMapOf(), //挂单进入使用 Long - 主菜id

    @Transient
    var inputBoxSizeMap: Map<Long, DishSizeEntity>? = hashMapOf(), //挂单进入使用

    @Transient
    var stockWarnDTOMap: HashMap<Long, StockWarnBean>? = hashMapOf(),
    //以上为非返回字段==============================================================================================

    var calcSourceType: Int = CalcSourceTypeEnum.CASHIER_PAY.code,
    var tableNo: String? = null,//挂单之后 cashierHomeService.orderCalc useTable   为true 才有
    var regionalName: String? = null, //挂单之后 cashierHomeService.orderCalc useTable   为true 才有
    var shareFlag: Boolean? = null, //默认null

    //如果是二次下单 或者 挂单进入 或者订单列表修改订单（加菜购物车金额不取已点记录中）
    //服务端出单返回对应的pushpullerOdPrikeyList 与上送的记录数不等  secondOrderFlag 为true 说明是二次上单  否则为普通上单
    var secondOrderFlag: Boolean = false,

    //打印篮
    var printerTaskIds: ArrayList<String> = arrayListOf()

) : Serializable {

    // Returns a separate cart by serializing this one to JSON with Gson and parsing it back into
    // the same runtime class, so the copy's lists and nested beans are new objects that can be
    // changed without touching this cart.
    fun deepCopy(): ShoppingCar {
        // @Transient makes these JVM fields transient, and Gson skips transient fields by default,
        // so the copy does not carry the current contents of the input maps, numDecrFlag or
        // waitHandlePeriodDishIdList.
        return Gson().fromJson(Gson().toJson(this), this.javaClass)
    }

    // Returns the dishes that are already ordered, taking them from one of two sources depending
    // on whether placeOrderDetailList is empty, null or filled.
    fun getOrderDishList(): List<OrderDishDetail> {
        val dataList = arrayListOf<OrderDishDetail>()
        // The test is true only for an empty, non-null list. A null placeOrderDetailList skips
        // this branch, and the forEach below also does nothing, so the result is an empty list.
        if (placeOrderDetailList?.isEmpty() == true) {
            // With no placed batches, already-ordered dishes are taken from the cart's own lines
            // by their alreadyOrderFlag.
            dataList.addAll(dishList.filter { it.alreadyOrderFlag })
            return dataList
        }

        // For a batch whose alreadyOrderDishList is null, nothing is added, not even the operator
        // entry. For a batch whose list is empty but not null, only the operator entry is added.
        placeOrderDetailList?.forEach { order ->
            order.alreadyOrderDishList?.let {
                dataList.addAll(it)
                // After each batch's dishes, a blank OrderDishDetail is appended that carries only
                // that batch's operatorName and placeOrderTime. For example, batches of 2 and 3
                // dishes give 2 + 1 + 3 + 1 = 7 entries, and the operator entries come last in
                // each group.
                dataList.add(OrderDishDetail().apply {
                    operatorName = order.operatorName
                    placeOrderTime = order.placeOrderTime
                })
            }
        }
        // The order of the result follows placeOrderDetailList, and each batch's dishes keep their
        // own order.
        return dataList
    }

}
