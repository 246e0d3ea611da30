/*
 * Groups the refund-method and refund total-amount settings in the same shape as
 * PrintPayInfoSetting. copyValue rebuilds both through buildPrintItemSetting.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class PrintRefundInfoSetting(
    var paymentType: PrintItemSetting? = null, // 是否打印退款方式
    var totalAmount: PrintItemSetting? = null // 是否打印退款总金额
) : BasePrintModule<PrintRefundInfoSetting>(), Serializable {

    /**
     * The argument order must match the constructor, or the refund-method setting would land in
     * totalAmount.
     */
    override fun copyValue(): PrintRefundInfoSetting {
        return PrintRefundInfoSetting(
            buildPrintItemSetting(paymentType),
            buildPrintItemSetting(totalAmount)
        )
    }
}
