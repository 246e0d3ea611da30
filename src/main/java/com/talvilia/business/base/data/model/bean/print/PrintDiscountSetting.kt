/*
 * Holds the print settings for each amount, discount, payment and refund section of a printed
 * order, plus five custom order-info lines, each as a nullable PrintItemSetting. copyValue builds
 * a new instance by passing every one of these seventeen fields through the inherited
 * buildPrintItemSetting.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * Every property defaults to null, so PrintDiscountSetting() starts with no section settings. As a
 * data class, equals, hashCode and the generated copy all use these seventeen constructor
 * properties.
 */
data class PrintDiscountSetting(
    var dishTotalPrices: PrintItemSetting? = null,    //菜品总金额
    var serviceFee:PrintItemSetting? = null,          //	服务费
    var discountAmount:PrintItemSetting? = null,      //优惠总金额
    var discountDetail:PrintItemSetting? = null,      //优惠详情
    var orderAmount:PrintItemSetting? = null,         //订单金额
    var wipeZero:PrintItemSetting? = null,            //抹零
    var sumPayable:PrintItemSetting? = null,          //应收总计
    var payAmountToTal:PrintItemSetting? = null,      //	实收金额合计
    var payInfoDetail:PrintItemSetting? = null,       //支付信息明细
    var refundAmount:PrintItemSetting? = null,        //退款金额
    var refundDetail:PrintItemSetting? = null,        //退款	详情
    var refundReason:PrintItemSetting? = null,        //	退款原因
    var orderInfoSettingLine1: PrintItemSetting? = null, //自定义一
    var orderInfoSettingLine2: PrintItemSetting? = null, //自定义二
    var orderInfoSettingLine3: PrintItemSetting? = null, //自定义三
    var orderInfoSettingLine4: PrintItemSetting? = null, //自定义四
    var orderInfoSettingLine5: PrintItemSetting? = null, //自定义五
): BasePrintModule<PrintDiscountSetting>(),Serializable {

    /**
     * Any property added to the constructor must also be assigned here, or the result keeps it at
     * its default of null.
     */
    override fun copyValue(): PrintDiscountSetting {
        // Inside apply the unqualified names resolve to the new instance, so each right-hand side
        // needs the this@PrintDiscountSetting label to read the source object; without it every
        // field would be built from the new object's nulls.
        return PrintDiscountSetting().apply {
            dishTotalPrices = buildPrintItemSetting(this@PrintDiscountSetting.dishTotalPrices)
            serviceFee = buildPrintItemSetting(this@PrintDiscountSetting.serviceFee)
            discountAmount = buildPrintItemSetting(this@PrintDiscountSetting.discountAmount)
            discountDetail = buildPrintItemSetting(this@PrintDiscountSetting.discountDetail)
            orderAmount = buildPrintItemSetting(this@PrintDiscountSetting.orderAmount)
            wipeZero = buildPrintItemSetting(this@PrintDiscountSetting.wipeZero)
            sumPayable = buildPrintItemSetting(this@PrintDiscountSetting.sumPayable)
            payAmountToTal = buildPrintItemSetting(this@PrintDiscountSetting.payAmountToTal)
            payInfoDetail = buildPrintItemSetting(this@PrintDiscountSetting.payInfoDetail)
            refundAmount = buildPrintItemSetting(this@PrintDiscountSetting.refundAmount)
            refundDetail = buildPrintItemSetting(this@PrintDiscountSetting.refundDetail)

            refundReason = buildPrintItemSetting(this@PrintDiscountSetting.refundReason)
            orderInfoSettingLine1 =
                buildPrintItemSetting(this@PrintDiscountSetting.orderInfoSettingLine1)
            orderInfoSettingLine2 =
                buildPrintItemSetting(this@PrintDiscountSetting.orderInfoSettingLine2)
            orderInfoSettingLine3 =
                buildPrintItemSetting(this@PrintDiscountSetting.orderInfoSettingLine3)
            orderInfoSettingLine4 =
                buildPrintItemSetting(this@PrintDiscountSetting.orderInfoSettingLine4)
            orderInfoSettingLine5 =
                buildPrintItemSetting(this@PrintDiscountSetting.orderInfoSettingLine5)
        }
    }

}
