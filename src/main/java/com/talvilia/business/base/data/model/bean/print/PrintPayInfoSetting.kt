/*
 * Groups the payment-type and total-amount item settings. copyValue rebuilds each field through
 * buildPrintItemSetting into a new instance.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class PrintPayInfoSetting(
    var paymentType: PrintItemSetting? = null, // 是否打印支付方式
    var totalAmount: PrintItemSetting? = null // 是否打印总金额
) : BasePrintModule<PrintPayInfoSetting>(), Serializable {

    /**
     * Either field may be null, so what buildPrintItemSetting returns for null decides that field
     * of the copy.
     */
    override fun copyValue(): PrintPayInfoSetting {
        return PrintPayInfoSetting(
            buildPrintItemSetting(paymentType),
            buildPrintItemSetting(totalAmount)
        )
    }
}
