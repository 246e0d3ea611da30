/*
 * Holds one menu dish entry with its prices, flags, stock and unit data, and derives sell-out
 * state and display strings from them. applyAttr and applyAttrInventory copy a single sell-out or
 * inventory record into the dish, setting stockFlag with stockNum or openStockFlag with
 * remainStockNum. isSellout then reads those fields together with periodUnsaleFlag. The getWeight
 * helpers turn stored integer counts into decimal strings scaled by unitName. Equality and hashing
 * use only dishId and size.sizeId, so copies that differ in any other field count as the same
 * entry in sets, maps and list lookups.
 */
package com.talvilia.business.base.data.model.bean

import androidx.compose.runtime.Stable
import com.talvilia.business.base.data.model.bean.inventory.InventoryDishDetail
import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierDishListActyDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierMealSetInfoDTO
import com.talvilia.business.base.data.model.bean.orderMeal.DishSizeBarcode
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishSize
import java.math.BigDecimal
import java.util.ArrayList

/**
 * All fields are mutable and the apply methods change them in place, so a dish held in a hashed
 * collection keeps its slot only while dishId and size stay unchanged.
 */
data class MenuDish(
    var isAvailable: Boolean? = true,  // 是否可用
    var showRedPoint: Boolean = false,  // 是否显示红点   如果红点有更新数字
    var pointNumber: Int = 0,  // 红点的更新数字
    var isBatch: Boolean = false,   // 是否批量操作 删除模式
    var isChoose: Boolean = false,  // 是否选中
    var price: Long = 0,
    var memberPriceFlag: Boolean = false,//是否开启了会员价功能
    var vipPrice: Long = 0,
    var minNum: Int = 1,
    var chooseDetailFlag: Boolean = false, // 当前菜品尺寸是否可以精确选择
    var mainSizeId: String? = null, // 主尺寸id
    var multiSizeFlag: Boolean = false,
    var currentPriceFlag: Boolean = false,
    var periodUnsaleFlag: Boolean = false,     //时段停售标志
    var dishName: String = "",//菜品名称
    var shortcutCode: String = "", //菜品简码
    @Stable var dishId: String = "",//菜品Id
    var type: Int = 0,
    var activityList: ArrayList<CashierDishListActyDTO> = arrayListOf(),
    var stockFlag: Boolean = false,//商品沽清标志
    var stockNum: Int? = 0,//商品沽清数量
    var weighDishFlag: Boolean = false,//称重菜品标志
    var mealSetInfoList: MutableList<CashierMealSetInfoDTO>? = mutableListOf(),//套餐信息
    var pinYin: String? = "", //拼音
    var barcodeList: MutableList<DishSizeBarcode>? = mutableListOf(),//条码
    /*状态字段*/
    var unitId: String? = "", //单位id
    var unitName: String = "", //单位名称
    var miniCopiesCount: Int = 1, //最小份数
    var size: SellOutDishSize = SellOutDishSize(),//尺寸信息
    var sizeId: String? = "", //尺寸id
    var sizeName: String? = "", //尺寸名称
    var necessityFlag: Boolean? = false,
    var imageUrl: String? = "",
    override val itemType: Int = 0,
    var openStockFlag: Boolean? = false,//是否开启库存管理
    var remainStockNum: Int? = 0,//分尺寸库存还剩数量

) :
    MultiItemEntity {

    //是否售罄：时段停售，或沽清/库存数量不大于0
    fun isSellout(): Boolean {
        // Clearance counts only when stockFlag is set and stockNum is non-null: stockNum 0 gives
        // true, and a null stockNum gives false.
        val forever = if (stockFlag && stockNum != null) stockNum!! <= 0 else false
        val count = if (openStockFlag == true && remainStockNum != null) remainStockNum!! <= 0 else false
        // stockFlag takes priority: when it is set, the inventory count is ignored, so stockNum 5
        // with remainStockNum 0 is not sold out; inventory decides only when stockFlag is false
        // and openStockFlag is true.
        val isSellOut = if (stockFlag) {
            forever
        } else if (!stockFlag && openStockFlag == true) {
            count
        } else false

        // A period stop-sale marks the dish sold out whatever the counts are.
        return periodUnsaleFlag || isSellOut
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is MenuDish) {
            return false
        }
        //分尺寸唯一值需要加上尺寸id
        return (this.dishId == other.dishId && this.size.sizeId == other.size.sizeId)
    }

    // Combines the same two keys that equals compares, so equal dishes hash alike.
    override fun hashCode(): Int {
        return 31 * dishId.hashCode() + size.sizeId.hashCode()
    }

    //获取显示单位
    fun getUnitString(): String {
        // Only weighed dishes show their own unit; all others show the fixed portion unit.
        return if (weighDishFlag) unitName else "份"
    }

    // 获取当前商品的数量
    fun getWeightCount(): String {
        // A null count yields an empty string rather than zero.
        if (stockNum == null) return ""
        // Each divisor has only the factors 2 and 5, so BigDecimal.divide without a scale is exact
        // and does not throw; e.g. stockNum 750 with unit 斤 gives 1.5, and unmatched units return
        // the integer unchanged.
        return when (unitName) {
            "两" -> stockNum!!.toBigDecimal().divide(BigDecimal("50")).toString()
            "斤" -> stockNum!!.toBigDecimal().divide(BigDecimal("500")).toString()
            "千克" -> stockNum!!.toBigDecimal().divide(BigDecimal("1000")).toString()
            "公斤" -> stockNum!!.toBigDecimal().divide(BigDecimal("1000")).toString()
            else -> stockNum!!.toBigDecimal().divide(BigDecimal("1")).toString()
        }
    }

    // 获取当前商品分尺寸的数量
    fun getWeightStockCount(): String {
        // Same scaling as getWeightCount, applied to the per-size inventory count.
        if (remainStockNum == null) return ""
        return when (unitName) {
            "两" -> remainStockNum!!.toBigDecimal().divide(BigDecimal("50")).toString()
            "斤" -> remainStockNum!!.toBigDecimal().divide(BigDecimal("500")).toString()
            "千克" -> remainStockNum!!.toBigDecimal().divide(BigDecimal("1000")).toString()
            "公斤" -> remainStockNum!!.toBigDecimal().divide(BigDecimal("1000")).toString()
            else -> remainStockNum!!.toBigDecimal().divide(BigDecimal("1")).toString()
        }
    }

    // Scales size.count with the same unit table; unlike the stock helpers, it has no null check.
    fun getWeightSellOutCount(): String {
        return when (unitName) {
            "两" -> size.count.toBigDecimal().divide(BigDecimal("50")).toString()
            "斤" -> size.count.toBigDecimal().divide(BigDecimal("500")).toString()
            "千克" -> size.count.toBigDecimal().divide(BigDecimal("1000")).toString()
            "公斤" -> size.count.toBigDecimal().divide(BigDecimal("1000")).toString()
            else -> size.count.toBigDecimal().divide(BigDecimal("1")).toString()
        }
    }

    // Scales the minimum copies value the same way; 25 with unit 两 gives 0.5.
    fun getWeightMiniCopiesCount(): String {
        return when (unitName) {
            "两" -> miniCopiesCount.toBigDecimal().divide(BigDecimal("50")).toString()
            "斤" -> miniCopiesCount.toBigDecimal().divide(BigDecimal("500")).toString()
            "千克" -> miniCopiesCount.toBigDecimal().divide(BigDecimal("1000")).toString()
            "公斤" -> miniCopiesCount.toBigDecimal().divide(BigDecimal("1000")).toString()
            else -> miniCopiesCount.toBigDecimal().divide(BigDecimal("1")).toString()
        }
    }

    // Scales minNum the same way; the default 1 with unit 公斤 gives 0.001.
    fun getWeightMinNumCount(): String {
        return when (unitName) {
            "两" -> minNum.toBigDecimal().divide(BigDecimal("50")).toString()
            "斤" -> minNum.toBigDecimal().divide(BigDecimal("500")).toString()
            "千克" -> minNum.toBigDecimal().divide(BigDecimal("1000")).toString()
            "公斤" -> minNum.toBigDecimal().divide(BigDecimal("1000")).toString()
            else -> minNum.toBigDecimal().divide(BigDecimal("1")).toString()
        }
    }


    // Copies data from the sell-out list only when the dish is single-size and exactly one record
    // is given; in every other case stockFlag is cleared while unit, size and stockNum keep their
    // old values.
    fun applyAttr(sellouts: List<SellOutDishDetail>?) {
        if (multiSizeFlag) {
            stockFlag = false
        } //is multi size, do not apply attributes
        else if (sellouts.isNullOrEmpty()) { //not out of stock size
            stockFlag = false
        } else if (sellouts.size == 1) { //only has one size out of stock
            val sellout = sellouts[0]
            stockFlag = true
            unitId = sellout.unitId
            unitName = sellout.unitName
            sizeId = sellout.sizeId
            sizeName = sellout.sizeName
            miniCopiesCount = sellout.miniCopiesCount
            weighDishFlag = sellout.weighDishFlag
            // stockNum takes the record's getApplyCount result, which isSellout then compares
            // against zero.
            stockNum = sellout.getApplyCount()
        } else { //has more than one size out of stock
            stockFlag = false
        }
    }


    // Mirrors applyAttr for inventory records, driving openStockFlag and remainStockNum instead;
    // it leaves miniCopiesCount and stockNum untouched.
    fun applyAttrInventory(inventories: List<InventoryDishDetail>?) {
        if (multiSizeFlag) {
            openStockFlag = false
        } //is multi size, do not apply attributes
        else if (inventories.isNullOrEmpty()) { //no inventory size
            openStockFlag = false
        } else if (inventories.size == 1) { //only has one inventory size
            val sellout = inventories[0]
            openStockFlag = true
            unitId = sellout.unitId
            unitName = sellout.unitName
            sizeId = sellout.sizeId
            sizeName = sellout.sizeName
            weighDishFlag = sellout.weighDishFlag
            // remainStockNum is what isSellout and getWeightStockCount read when stockFlag is
            // false.
            remainStockNum = sellout.numbers
        } else {
            openStockFlag = false
        }
    }

}
