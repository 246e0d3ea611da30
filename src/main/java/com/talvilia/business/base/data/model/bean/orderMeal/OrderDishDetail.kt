/*
 * Models one dish line on an order, holding its price, quantity, weighing, packing, flavor, side,
 * remark and set-meal data. Reading mealSetInfoList copies the parent's groupMeal and
 * alreadyOrderFlag into each child set item, so set those two fields before the list is read.
 * isCanCombine decides whether two lines may merge by comparing their fixed attributes, and it
 * uses compareMealDetail for set meals. clone makes a deep copy through a Gson JSON round trip,
 * and toString writes fastjson JSON. weightCount turns count into a decimal: count 1500 with
 * multiple 1000 gives 1.5, and with multiple null it gives 15.0.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.alibaba.fastjson.JSON
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.DishTypeEnum
import com.google.gson.Gson
import java.io.Serializable

/**
 * clone does not call super.clone, so Cloneable only marks the type, and copying goes through
 * Gson.
 */
open class OrderDishDetail : Serializable, Cloneable {
    /**
     * 唯一标识
     */
    var id: String = ""

    /**
     * 是否已售
     */
    var saleFlag = false

    /**
     * 是否打包
     */
    var packFlag = false

    /**
     * 打包盒信息
     */
    var boxInfo: BoxInfo? = null

    /**
     * 出口
     */
    var exitFlag = false

    /**
     * 分类ID
     */
    var categoryId = 0

    /**
     * 是否手动打折
     */
    var manualDiscountFlag = false

    /**
     * 菜品Id
     */
    var dishId = ""

    /**
     * 菜品名称
     */
    var dishName = ""

    /**
     * 规格信息
     */
    var sizeId: String? = null
    var sizeName: String?=null

    /**
     * 菜品类型
     */
    var type = 0

    /**
     * 口味
     */
    var flavorDetailList: List<DishFlavor> = ArrayList()

    /**
     * 配菜
     */
    var sideList: ArrayList<DishSide>? = ArrayList()

    /**
     * 备注
     */
    var remarkInfoList: ArrayList<RemarkInfo>? = ArrayList()

    /**
     * 套餐，读取时把份数和下单状态同步到每个套餐子项
     */
    var mealSetInfoList: List<OrderSetInfo> = ArrayList()
        get() {
            // This getter writes to the child items on every read, not only when the list is
            // assigned, so the children always show the parent's current values. Null elements are
            // skipped, because deserialized lists may contain them.
            if (field.size > 0) {
                for (mealSetInfo in field) {
                    if (mealSetInfo != null) {
                        mealSetInfo.groupMeal = this@OrderDishDetail.groupMeal
                    }
                    if (mealSetInfo != null) {
                        mealSetInfo.alreadyOrderFlag = this@OrderDishDetail.alreadyOrderFlag
                    }
                }
            }
            return field
        }

    /**
     * 总价
     * 实付金额
     */
    var totalPrice = 0

    var originalTotalPrice = 0

    /**
     * 是否改价
     */
    var cutPriceFlag = false

    /**
     * 销售标签
     */
    var saleTag: String? = null

    /**
     * 上架类型 0.堂食 1.外卖 2.自提  3.商城
     */
    var saleTypeList: ArrayList<Int>? = ArrayList()

    /**
     * 称重菜和非称重菜：加菜 减菜 出数数量 使用
     * <p>
     * 称重菜： 难点是 十进制  换算
     * 非称重菜： 1:1
     */
    var count = 1

    /**
     * 称重菜才使用 weighDishFlag = true  否则 null
     * 倍数  multiple
     * 称重三位小数 否则一位小数
     * <p>
     * 十进制 转换
     * 例数量 1.500[千克] 1000
     */
    var multiple: Int? = null

    /**
     * 是否选中
     */
    @Transient
    var isSelected = false

    /**
     * 是否称重菜
     */
    var weighDishFlag:Boolean = false

    /**
     * 菜品单位
     */
    var unitName:String? = null

    /**
     * 是否制作 菜品制作 1标签 2扫码 3本地称 4订单称
     */
    var dishMake:Int? = null
    var makeLabel: String? = null

    /**
     * 码单信息
     */
    var countList: ArrayList<DishAllocationInfo>? = null

    /**
     * 是否已下单
     */
    var alreadyOrderFlag:Boolean = false

    /**
     * 是否必点菜
     */
    var necessityFlag:Boolean = false

    /**
     * 是否不可改菜品
     */
    var isFixedDishFlag:Boolean? = null

    /**
     * 菜品的维度 数量
     */
    var dishDimensionCount = 0


    var price = 0

    var vipPrice = 0

    /**
     * 是否已售罄 是否估清
     */
    var sellOutFlag = false


    /**
     * 起点
     */
    var minNum = 1

    /**
     * 手动改价
     */
    var manualPrice: Int? = null

    /**
     *  称重菜 配菜 总价
     */
    var weighDishSideTotalPrice = 0

    /**
     *  称重菜 打包盒 总价
     */
    var weighDishPackTotalPrice = 0

    /**
     *  称重菜 口味 总价
     */
    var weightDishFlavorTotalPrice = 0

    /**
     * 单个菜品优惠后的价格
     */
    var singlePrice: Int = 0

    /**
     * 原价
     */
    var originalSinglePrice: Int = 0

    /**
     * 阶梯优惠 均摊到后面的每一道菜中的金额
     */
    var shareReduceAmountPerDish = 0

    /**
     * 商品规格的sale_value
     */
    var saleValue:Int? = null

    /**
     * 加量勾选
     */
    var addPrice:Int? = null
    /**
     * 是否是加量订单
     */
    var addPriceFlag: Boolean = false


    /**
     * 归属于第几份套餐，套餐下的单品
     *
     */
    var groupMeal = 0
    /**
     * 是否为临时菜
     */
    var tempDishFlag = false

    /**
     * 当前菜品可用的档口ID列表
     */
    var stallIdList: List<Int>? = null

    /**
     * 是否已打整体折扣 - true表示已打折
     */
    var overallDiscountFlag = false

    /**
     * 整体折扣值
     */
    var overallDiscountValue: Int? = null

    /**
     * 是否多规格
     */
    var isMultiSize: Boolean = true

    /**
     * Only this class can assign openId, but Gson sets fields by reflection, so clone still
     * carries the value over.
     */
    var openId: String? = null
        private set


    /**
     * 是否是孤点
     */
    var childDishFlag = false

    /**
     * 操作人
     */
    var operatorName: String? = null

    var placeOrderTime: String? = null

    /**
     * 所有状态都固定才能合并
     * 特殊点 菜品类型  MealDetail
     */
    open fun isCanCombine(target: OrderDishDetail?): Boolean {
        // A missing target can never combine.
        if (target == null) {
            return false
        }
        // Flavors are compared as ordered id lists, so the same flavors chosen in a different
        // order do not combine.
        val targetFlavorDetailIdList = target.flavorDetailList.map { it.id }
        val sourceFlavorDetailIdList = this@OrderDishDetail.flavorDetailList.map { it.id }
        // A null countList maps to null while an empty one maps to an empty list, and
        // Objects.equals treats these as different.
        val targetQrcodeNoList = target.countList?.map { it.qrCodeNo }
        val sourceQrcodeNoList = this@OrderDishDetail.countList?.map { it.qrCodeNo }
        // These are ordered lists despite the Set names, and they compare with DishSide.equals. A
        // null sideList becomes an empty list, so null and empty sides count as equal.
        val sourceSideSet: ArrayList<DishSide> = ArrayList<DishSide>()
        this@OrderDishDetail.sideList?.let { sourceSideSet.addAll(it) }
        val targetSideSet: ArrayList<DishSide> = ArrayList<DishSide>()
        target.sideList?.let { targetSideSet.addAll(it) }
        val sourceRemarkSet: ArrayList<RemarkInfo> = ArrayList<RemarkInfo>()
        remarkInfoList?.let { sourceRemarkSet.addAll(it) }
        val targetRemarkSet: ArrayList<RemarkInfo> = ArrayList<RemarkInfo>()
        target.remarkInfoList?.let { targetRemarkSet.addAll(it) }
        //套餐情况
        var isSameMeal = true
        // Only types other than DISH compare set items. Reading mealSetInfoList on both objects
        // first overwrites each child's groupMeal and alreadyOrderFlag with its own parent's
        // values.
        if (type != DishTypeEnum.DISH.type) {
            isSameMeal = compareMealDetail(mealSetInfoList, target.mealSetInfoList)
        }
        // Every listed field must match. count, dishId and the price fields other than manualPrice
        // are not compared, so two lines that differ only in quantity can combine.
        return java.util.Objects.equals(
            this@OrderDishDetail.exitFlag,
            target.exitFlag
        ) && java.util.Objects.equals(
            this@OrderDishDetail.packFlag,
            target.packFlag
        ) && java.util.Objects.equals(
            this@OrderDishDetail.sizeId,
            target.sizeId
        ) && java.util.Objects.equals(
            this@OrderDishDetail.alreadyOrderFlag,
            target.alreadyOrderFlag
        ) && java.util.Objects.equals(
            this@OrderDishDetail.manualPrice,
            target.manualPrice
        ) && java.util.Objects.equals(
            this@OrderDishDetail.saleTypeList,
            target.saleTypeList
        ) && java.util.Objects.equals(
            sourceFlavorDetailIdList,
            targetFlavorDetailIdList
        ) && java.util.Objects.equals(
            sourceSideSet,
            targetSideSet
        ) && java.util.Objects.equals(
            sourceRemarkSet,
            targetRemarkSet
        ) && java.util.Objects.equals(
            sourceQrcodeNoList,
            targetQrcodeNoList
        ) && java.util.Objects.equals(
            this@OrderDishDetail.necessityFlag,
            target.necessityFlag
        ) && isSameMeal
    }

    /**
     * 按id比较两份套餐子项列表是否相同
     *
     * @param sourceDishList 子订单列表
     * @param targetDishList 子订单列表
     * @return 相同则返回true 否则返回false
     */
    open fun compareMealDetail(
        sourceDishList: List<OrderSetInfo>,
        targetDishList: List<OrderSetInfo>
    ): Boolean {
        // associateBy keeps the last item for each id, so duplicate ids collapse. Source [a, a, b]
        // and target [a, b] both give maps of size 2.
        val sourceMap =
            sourceDishList.associateBy { it.id }
        val targetMap =
            targetDishList.associateBy { it.id }
        if (sourceMap.size != targetMap.size) {
            return false
        }
        // Once the sizes match, any target key missing from source yields null against an item,
        // and the lists then differ.
        for (key in targetMap.keys) {
            if (!java.util.Objects.equals(
                    sourceMap[key],
                    targetMap[key]
                )
            ) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        // fastjson serializes through getters, so logging this object runs the mealSetInfoList
        // getter and changes the child items.
        return JSON.toJSONString(this)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): OrderDishDetail {
        // Passing the runtime class keeps subclasses intact. Gson skips transient fields by
        // default, so the copy's isSelected is always false.
        return Gson().fromJson(Gson().toJson(this), this.javaClass)
    }

    /**
     * @return 称重菜 获取菜品数量 请注意精确小数
     */
    val weightCount: Double
        get() = if (this.multiple == null) this.count.toDouble() / 100 else this.count.toDouble() / this@OrderDishDetail.multiple!!

    /**
     * These type codes are 0, 1 and 2, while isCanCombine checks type against DishTypeEnum.DISH
     * instead.
     */
    companion object {
        /**
         * 菜品类型：单菜
         */
        const val TYPE_DISH_SINGLE: Int = 0

        /**
         * 菜品类型：套餐-定品套餐
         */
        const val TYPE_DISH_FIXED_SET: Int = 1

        /**
         * 菜品类型：组合套餐-可自由选菜
         */
        const val TYPE_DISH_MUTABLE_SET: Int = 2
    }
}
