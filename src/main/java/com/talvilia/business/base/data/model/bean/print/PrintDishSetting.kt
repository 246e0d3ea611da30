/*
 * Groups 28 nullable PrintItemSetting values, one per printable element, each defaulting to null
 * so an instance can be built with only some of them set. As a data class, its equals, hashCode
 * and toString cover all 28 constructor properties. It plugs into BasePrintModule through
 * copyValue, which builds a new instance field by field. Because it is Serializable, any non-null
 * item it holds must also be serializable for Java serialization of the whole object to succeed.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * 菜品设置
 */
data class PrintDishSetting(
    /** 菜品信息 */
    var dishInfo: PrintItemSetting? = null,
    /** 菜品规格 */
    var dishSpec: PrintItemSetting? = null,
    /** 菜品明细 */
    var dishDetail: PrintItemSetting? = null,
    /** 备注 */
    var remark: PrintItemSetting? = null,
    /** 菜品合计 */
    var dishTotalPrices: PrintItemSetting? = null,
    /** 服务费 */
    var serviceFee: PrintItemSetting? = null,
    /** 菜品名称 */
    var dishName: PrintItemSetting? = null,
    /** 菜品属性 */
    var dishAttribute: PrintItemSetting? = null,
    /** 备注 */
    var dishRemark: PrintItemSetting? = null,
    /** 退菜原因 */
    var dishRefundReason: PrintItemSetting? = null,
    /** 菜品编号 */
    var cartId: PrintItemSetting? = null,
    /** 序号 */
    var serialNo: PrintItemSetting? = null,
    /** 点餐时间 */
    var orderTime: PrintItemSetting? = null,
    /** 催菜时间 */
    var urgeDishTime: PrintItemSetting? = null,
    /** 退菜信息 */
    var refundDishInfo: PrintItemSetting? = null,
    /** 退菜时间 */
    var refundDishTime: PrintItemSetting? = null,
    /** 菜品价格 */
    var dishPrice: PrintItemSetting? = null,
    /** 取菜号 */
    var takeNo: PrintItemSetting? = null,
    /** 菜品单位 */
    var dishUnit: PrintItemSetting? = null,
    /** 单价 */
    var unitPrice: PrintItemSetting? = null,
    /** 数量 */
    var count: PrintItemSetting? = null,
    /** 小计 */
    var subtotal: PrintItemSetting? = null,
    /** 优惠信息 */
    var coupon: PrintItemSetting? = null,
    /** 菜品优惠 */
    var dishDiscount: PrintItemSetting? = null,
    /** 配菜设置 */
    var subDishSetting: PrintItemSetting? = null,
    /** 明细第一行显示 */
    var dishSettingLine1: PrintItemSetting? = null,
    /** 菜品金额 */
    var dishAmount: PrintItemSetting? = null,
    /** 菜品总价 */
    var dishTotalAmount: PrintItemSetting? = null,
) : BasePrintModule<PrintDishSetting>(), Serializable {
    /**
     * Returns a new PrintDishSetting rather than this one. The generated copy() would reuse the
     * same PrintItemSetting references; here each field goes through buildPrintItemSetting first,
     * so what the new instance holds depends on that helper.
     */
    override fun copyValue(): PrintDishSetting {
        // The no-argument constructor starts every field at null, so any field left out of the
        // assignments below stays null in the result instead of carrying over.
        return PrintDishSetting().also {
            // Each line reads a field from this instance and writes the helper's result into the
            // same field of the new one. The 28 assignments match the 28 constructor properties
            // one to one, so a new property needs its own line here.
            it.dishInfo = buildPrintItemSetting(dishInfo)
            it.dishSpec = buildPrintItemSetting(dishSpec)
            it.dishDetail = buildPrintItemSetting(dishDetail)
            it.remark = buildPrintItemSetting(remark)
            it.dishTotalPrices = buildPrintItemSetting(dishTotalPrices)
            it.serviceFee = buildPrintItemSetting(serviceFee)
            it.dishName = buildPrintItemSetting(dishName)
            it.dishAttribute = buildPrintItemSetting(dishAttribute)
            it.dishRemark = buildPrintItemSetting(dishRemark)
            it.dishRefundReason = buildPrintItemSetting(dishRefundReason)
            it.cartId = buildPrintItemSetting(cartId)
            it.serialNo = buildPrintItemSetting(serialNo)
            it.orderTime = buildPrintItemSetting(orderTime)
            it.urgeDishTime = buildPrintItemSetting(urgeDishTime)
            it.refundDishInfo = buildPrintItemSetting(refundDishInfo)
            it.refundDishTime = buildPrintItemSetting(refundDishTime)
            it.dishPrice = buildPrintItemSetting(dishPrice)
            it.takeNo = buildPrintItemSetting(takeNo)
            it.dishUnit = buildPrintItemSetting(dishUnit)
            it.unitPrice = buildPrintItemSetting(unitPrice)
            it.count = buildPrintItemSetting(count)
            it.subtotal = buildPrintItemSetting(subtotal)
            it.coupon = buildPrintItemSetting(coupon)
            it.dishDiscount = buildPrintItemSetting(dishDiscount)
            it.subDishSetting = buildPrintItemSetting(subDishSetting)
            it.dishSettingLine1 = buildPrintItemSetting(dishSettingLine1)
            it.dishAmount = buildPrintItemSetting(dishAmount)
            // Assignment order does not matter, since each line touches a different field and none
            // reads from the object being built.
            it.dishTotalAmount = buildPrintItemSetting(dishTotalAmount)
        }
    }

}
