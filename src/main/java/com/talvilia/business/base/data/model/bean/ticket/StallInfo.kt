/*
 * Describes one stall: its shop, name and type, the printer device ids for its ticket kinds, its
 * kitchen print settings, and the dishes, table numbers and printers linked to it. Equality and
 * hashing are written out by hand over all twenty constructor properties. They follow the field
 * order of the constructor, and equals compares exactly the fields that hashCode reads, so equal
 * instances always hash alike.
 */
package com.talvilia.business.base.data.model.bean.ticket

/**
 * 档口信息实体
 * @param id 档口id
 * @param shopId 商家id
 * @param createTime 创建时间
 * @param updateTime 更新时间
 * @param stallName 档口名
 * @param stallType 档口类型：0-冷档 1-热档 2-后厨
 * @param printOrderType 按类别打印 搭配kitchenTicket、tagTicket使用 一组五位二进制数字代表对应菜品：0-未启用，1-启用
 * @param cashTicket 结账打印机设备id
 * @param reportTicket 日结打印机设备id
 * @param kitchenTicket 厨房打印机设备id
 * @param tagTicket 标签打印机设备id
 * @param kitchenPrintType 厨打打印范围 0-单品和套餐都打印 1-打印单品 2-打印套餐
 * @param mealSetPrintType 套餐打印范围 0-套餐和单品都打印 1-打印套餐 2-打印单品
 * @param kitchenSeparateType 单品/规格合并条件 0-单品合并 1-规格合并
 * @param kitchenShowOrder 开启后，档口出品单据隐藏点单人、用餐时间、订单号：0-展示 1-隐藏
 * @param dishIds 档口关联菜品id
 * @param tableNos 档口关联台号
 * @param syjPrinterList 商易间关联档口信息
 */
data class StallInfo(
    val id: Long,
    val shopId:Int,
    val createTime:String,
    val updateTime:String,
    val stallName:String,
    val stallType:Int,
    val printOrderType:String,
    val cashTicket:String,
    val reportTicket:String,
    val kitchenShowOrder:Int,
    val kitchenPrintType:Int,
    val mealSetPrintType:Int,
    val kitchenSeparateType:Int,
    val kitchenTicket:String,
    val tagTicket:String,
    val dishIds:List<Long>,
    val tableNos:List<String>,
    val syjPrinterList:List<SyjPrinter>,
    var cashDishPrintOrder:Int?, //结账单菜品打印顺序
    var cashMergeDishBehavior:Int? //结账单菜品合并条件
) {
    /**
     * STALL_PRINT_ORDER_TYPE_LENGTH is the expected length of printOrderType, with one binary
     * digit per dish category as the KDoc describes.
     */
    companion object {
        /**
         * 档口打印模式长度
         */
        val STALL_PRINT_ORDER_TYPE_LENGTH =
            5
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, in declaration order. A null
     * nullable Int adds 0, which is also the hash of the value 0, so null and 0 share a hash even
     * though equals tells them apart.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + shopId.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + stallName.hashCode()
        result = 31 * result + stallType.hashCode()
        result = 31 * result + printOrderType.hashCode()
        result = 31 * result + cashTicket.hashCode()
        result = 31 * result + reportTicket.hashCode()
        result = 31 * result + kitchenShowOrder.hashCode()
        result = 31 * result + kitchenPrintType.hashCode()
        result = 31 * result + mealSetPrintType.hashCode()
        result = 31 * result + kitchenSeparateType.hashCode()
        result = 31 * result + kitchenTicket.hashCode()
        result = 31 * result + tagTicket.hashCode()
        // List hashes depend on element order, so the same dish ids in a different order usually
        // hash differently. This matches the order-sensitive list comparison in equals.
        result = 31 * result + dishIds.hashCode()
        result = 31 * result + tableNos.hashCode()
        result = 31 * result + syjPrinterList.hashCode()
        result = 31 * result + (cashDishPrintOrder?.hashCode() ?: 0)
        result = 31 * result + (cashMergeDishBehavior?.hashCode() ?: 0)
        return result
    }

    /**
     * cashDishPrintOrder and cashMergeDishBehavior are var, and changing them changes both equals
     * and hashCode. An instance used as a hash key or set member must not have them changed while
     * it is stored.
     */
    override fun equals(other: Any?): Boolean {
        // The same reference returns true at once, before any field is compared.
        if (this === other) return true
        if (other !is StallInfo) return false

        if (id != other.id) return false
        if (shopId != other.shopId) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (stallName != other.stallName) return false
        if (stallType != other.stallType) return false
        if (printOrderType != other.printOrderType) return false
        if (cashTicket != other.cashTicket) return false
        if (reportTicket != other.reportTicket) return false
        if (kitchenShowOrder != other.kitchenShowOrder) return false
        if (kitchenPrintType != other.kitchenPrintType) return false
        if (mealSetPrintType != other.mealSetPrintType) return false
        if (kitchenSeparateType != other.kitchenSeparateType) return false
        if (kitchenTicket != other.kitchenTicket) return false
        if (tagTicket != other.tagTicket) return false
        // These lists compare element by element in order, unlike Table, which compares its seats
        // as sets.
        if (dishIds != other.dishIds) return false
        if (tableNos != other.tableNos) return false
        if (syjPrinterList != other.syjPrinterList) return false
        if (cashDishPrintOrder != other.cashDishPrintOrder) return false
        if (cashMergeDishBehavior != other.cashMergeDishBehavior) return false

        return true
    }
}
