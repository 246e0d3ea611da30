/*
 * MenuDish holds one dish entry for a cashier menu list and reports its item type through
 * MultiItemEntity. It also turns stored counts into display strings in the dish's weight unit,
 * decides whether the dish is sold out, and folds sell-out details into its own fields. isSellout
 * reads the stockFlag and stockNum that applyAttr writes, so its answer depends on whether
 * applyAttr has already run. Equality and hashing use only dishId and size.sizeId.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierDishListActyDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierMealSetInfoDTO
import com.talvilia.business.base.data.model.bean.orderMeal.DishSizeBarcode
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishSize

import java.math.BigDecimal

/**
 * Because equals and hashCode are written out below, the data class keeps those instead of
 * generating its own; copy, toString and componentN are still generated from every constructor
 * property.
 */
data class MenuDish(

    var isAvailable: Boolean? = true,

    /**
     * 小红点，显示（菜品是不是套装）
     */
    var showRedPoint: Boolean = false,
    var pointNumber: Int = 0,

    /**
     * 菜品是否批量下单时点击分类 不加减数量 直接下2单1份的菜
     */
    var isBatch: Boolean = false,

    /**
     * 拼菜选中菜品
     */
    var isChoose: Boolean = false,

    /**
     * 加主菜使用的菜品价格（单位：分 默认的菜品价格）或者是菜品最新价格（会员价格）
     */
    var price: Long = 0,

    /**
     * 是否是设置会员价
     */
    var memberPriceFlag: Boolean = false,

    /**
     * 子菜使用的菜品价格（单位：分 菜品的会员价格）
     */
    var vipPrice: Long = 0,

    /**
     * 最低起售数量
     */
    var minNum: Int = 1,

    /**
     * 是否支持设置做法
     */
    var chooseDetailFlag: Boolean = false,

    // 默认的SizeId
    var mainSizeId: String? = null,

    /**
     * 是否为多规格菜
     */
    var multiSizeFlag: Boolean = false,

    /**
     * 时价菜标志
     */
    var currentPriceFlag: Boolean = false,

    /**
     * 是否限时售卖
     */
    var periodUnsaleFlag: Boolean = false,

    /**
     * 菜品名称
     */
    var dishName: String = "",

    /**
     * 菜品快捷码
     */
    var shortcutCode: String = "",

    /**
     * 菜品id
     */
    var dishId: String = "",

    /**
     * 菜品类型
     */
    var type: Int = 0,

    /**
     * 限时折扣
     */
    var activityList: List<CashierDishListActyDTO> = arrayListOf(),

    /**
     * 菜品是否有库存 （是否开启了库存）
     */
    var stockFlag: Boolean = false,

    /**
     * 库存数量
     */
    var stockNum: Int? = 0,

    /**
     * 是否计重
     */
    var weighDishFlag: Boolean = false,

    /**
     * 搭配套餐列表
     */
    var mealSetInfoList: List<CashierMealSetInfoDTO>? = arrayListOf(),

    /**
     * 拼音
     */
    var pinYin: String? = "",

    /**
     * 商品码(条码)
     */
    var barcodeList: List<DishSizeBarcode>? = arrayListOf(),

    /**
     * 单位id
     */
    var unitId: String? = "",

    /**
     * 单位名称
     */
    var unitName: String = "",

    /**
     * 最小套餐份数
     */
    var miniCopiesCount: Int = 1,

    var size: SellOutDishSize = SellOutDishSize(),

    /**
     * 规格Id
     */
    var sizeId: String? = "",

    /**
     * 规格名称
     */
    var sizeName: String? = "",

    /**
     * 是否为拼菜必选主菜（true：是 false：否）
     */
    var necessityFlag: Boolean? = false,

    /**
     * Item Type
     */
    override val itemType: Int = 0,

    ) : MultiItemEntity {

    /**
     * Weighed dishes show their own unitName; every other dish gets the fixed per-portion unit
     * string.
     */
    fun getUnitString():String {
        return if (weighDishFlag){
            unitName
        }else{
            "份"
        }
    }


    /**
     * 获取菜品的计重后的数量
     *
     * @return A string representing the count of the measured product.
     */
    fun getWeightCount():String{
        // A null stockNum gives an empty string rather than a number.
        val count = stockNum ?: return ""
        val bigDecimal = BigDecimal(count)
        // The count is divided by a fixed factor per unit name: 50, 500 or 1000, with 1 for any
        // other name. For example, 1500 with unit 斤 gives "3", and 75 with unit 斤 gives "0.15".
        // Each factor has only 2 and 5 as prime factors, so the exact BigDecimal.divide always
        // ends and never throws for lack of a rounding mode.
        return when(unitName){
            "两"->{
                bigDecimal.divide(BigDecimal("50")).toString()
            }
            "斤"->{
                bigDecimal.divide(BigDecimal("500")).toString()
            }
            "公斤"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            "千克"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            else->{
                // An unmatched unit divides by 1, which returns the count unchanged.
                bigDecimal.divide(BigDecimal("1")).toString()
            }
        }
    }

    /**
     * This applies the same unit conversion as getWeightCount, but to size.count, and it has no
     * null early return.
     */
    fun getWeightSellOutCount():String{
        val bigDecimal = BigDecimal(size.count)
        return when(unitName){
            "两"->{
                bigDecimal.divide(BigDecimal("50")).toString()
            }
            "斤"->{
                bigDecimal.divide(BigDecimal("500")).toString()
            }
            "公斤"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            "千克"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            else->{
                bigDecimal.divide(BigDecimal("1")).toString()
            }
        }
    }

    /**
     * This applies the same conversion to miniCopiesCount; with the default of 1 and unit 公斤, the
     * result is "0.001".
     */
    fun getWeightMiniCopiesCount():String{
        val bigDecimal = BigDecimal(miniCopiesCount)
        return when(unitName){
            "两"->{
                bigDecimal.divide(BigDecimal("50")).toString()
            }
            "斤"->{
                bigDecimal.divide(BigDecimal("500")).toString()
            }
            "公斤"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            "千克"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            else->{
                bigDecimal.divide(BigDecimal("1")).toString()
            }
        }
    }

    /**
     * This applies the same conversion to minNum, the lowest quantity that can be ordered.
     */
    fun getWeightMinNumCount():String{
        val bigDecimal = BigDecimal(minNum)
        return when(unitName){
            "两"->{
                bigDecimal.divide(BigDecimal("50")).toString()
            }
            "斤"->{
                bigDecimal.divide(BigDecimal("500")).toString()
            }
            "公斤"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            "千克"->{
                bigDecimal.divide(BigDecimal("1000")).toString()
            }
            else->{
                bigDecimal.divide(BigDecimal("1")).toString()
            }
        }
    }

    /**
     * A period-unsale flag wins over stock. Otherwise the dish counts as sold out only when stock
     * tracking is on and stockNum is non-null and at most 0. For example, stockFlag true with
     * stockNum 0 gives true, while stockFlag true with stockNum null gives false.
     */
    fun isSellout(): Boolean {
        return if (periodUnsaleFlag) {
            true
        } else if (stockFlag) {
            if (stockNum != null && (stockNum ?: 0) <= 0) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Stock tracking stays on only when the dish is single-size and exactly one sell-out entry is
     * given. In every other case, stockFlag is cleared and the unit, size and stock fields keep
     * their earlier values.
     */
    fun applyAttr(sellouts: List<SellOutDishDetail>?) {
        if (multiSizeFlag) {
            stockFlag = false
            return
        }
        if (sellouts == null || sellouts.isEmpty()) {
            stockFlag = false
            return
        }
        if (sellouts.size == 1) {
            // The lone entry overwrites the unit, size, weighing flag and minimum copies, so the
            // weight-count getters then convert with the entry's unit. Its applyCount becomes
            // stockNum.
            val sellout = sellouts[0]
            stockFlag = true
            unitId = sellout.unitId
            unitName = sellout.unitName
            sizeId = sellout.sizeId
            sizeName = sellout.sizeName
            miniCopiesCount = sellout.miniCopiesCount
            weighDishFlag = sellout.weighDishFlag
            stockNum = sellout.applyCount
        } else {
            stockFlag = false
        }
    }

    /**
     * Identity is dishId plus size.sizeId only; every other field, including price and stock, is
     * ignored. hashCode is overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        // A null argument is never equal.
        other ?: return false
        if (other is MenuDish) {
            return this.dishId == other.dishId && this.size.sizeId == other.size.sizeId
        }
        return false
    }

    override fun hashCode(): Int {
        // The hash mixes the same two fields that equals compares, so dishes that are equal always
        // share a hash in sets and maps.
        return 31 * dishId.hashCode() + size.sizeId.hashCode()
    }

}
