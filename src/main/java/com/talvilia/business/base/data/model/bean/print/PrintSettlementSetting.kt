/*
 * Holds one optional PrintItemSetting for each settlement line of a printout, from delivery fee to
 * bar code. It meets the BasePrintModule contract through copyValue, which builds a new instance
 * from its fields.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class PrintSettlementSetting(
    var deliveryFee: PrintItemSetting? = null,
    var boxFee: PrintItemSetting? = null,
    var boxCount: PrintItemSetting? = null,
    var discountInfo: PrintItemSetting? = null,
    var payAmount: PrintItemSetting? = null,
    var serialNo: PrintItemSetting? = null,
    var barCode: PrintItemSetting? = null
) : BasePrintModule<PrintSettlementSetting>(), Serializable {
    /**
     * Each of the seven fields passes through buildPrintItemSetting in constructor order. A field
     * added to the constructor must be added here too, or copies will get its default of null.
     */
    override fun copyValue(): PrintSettlementSetting {
        return PrintSettlementSetting(
            buildPrintItemSetting(this.deliveryFee),
            buildPrintItemSetting(this.boxFee),
            buildPrintItemSetting(this.boxCount),
            buildPrintItemSetting(this.discountInfo),
            buildPrintItemSetting(this.payAmount),
            buildPrintItemSetting(this.serialNo),
            buildPrintItemSetting(this.barCode)
        )
    }
}
