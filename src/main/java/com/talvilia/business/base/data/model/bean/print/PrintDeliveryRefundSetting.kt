/*
 * Holds the display settings for the delivery refund print section, with one nullable
 * PrintItemSetting for each printable item, such as the recipient details, deliveryman info,
 * refund amount, reason, processing result and barcode. Through BasePrintModule and copyValue it
 * can produce a separate instance of itself, and it is Serializable.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * Description: 配送退款
 */
data class PrintDeliveryRefundSetting(var recipientAddress: PrintItemSetting? = null,//收货人地址
                                         var recipientName: PrintItemSetting? = null,//收货人姓名
                                         var recipientPhone: PrintItemSetting? = null,//收货人电话
                                         var deliverymanInfo: PrintItemSetting? = null,//配送员信息
                                         var refundInfo: PrintItemSetting? = null,//退款信息
                                         var serialNo: PrintItemSetting? = null,//序列号
                                         var customerTag: PrintItemSetting? = null,//客户标记
                                         var refundAmount: PrintItemSetting? = null,//退款金额
                                         var reason: PrintItemSetting? = null,//原因
                                         var refundProcessResult: PrintItemSetting? = null,//退款处理结果
                                         var barCode: PrintItemSetting?= null
) : BasePrintModule<PrintDeliveryRefundSetting>(), Serializable {

    /**
     * Builds a new PrintDeliveryRefundSetting by passing all eleven fields through
     * buildPrintItemSetting, matched by position in constructor order. A field added to the class
     * must also be added here in the same position. If it is left out, the copy keeps that field's
     * null default. If it is placed out of order, its value lands in the wrong slot.
     */
    override fun copyValue() = PrintDeliveryRefundSetting(buildPrintItemSetting(recipientAddress),
        buildPrintItemSetting(recipientName),
        buildPrintItemSetting(recipientPhone),
        buildPrintItemSetting(deliverymanInfo),
        buildPrintItemSetting(refundInfo),
        buildPrintItemSetting(serialNo),
        buildPrintItemSetting(customerTag),
        buildPrintItemSetting(refundAmount),
        buildPrintItemSetting(reason),
        buildPrintItemSetting(refundProcessResult),
        buildPrintItemSetting(barCode))

}
