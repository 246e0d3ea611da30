/*
 * Groups the barcode and deposit-number display settings, and rebuilds itself through
 * buildPrintItemSetting for copyValue.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class PrintBarCodeSetting(
        var barCode: PrintItemSetting? = null,//条形码显示
        var depositNoForBarCode: PrintItemSetting? = null//押金编号显示
) : BasePrintModule<PrintBarCodeSetting>(), Serializable {
   /**
    * Arguments are passed by position, so they must follow the constructor's field order.
    */
   override fun copyValue(): PrintBarCodeSetting = PrintBarCodeSetting(
           buildPrintItemSetting(barCode),
           buildPrintItemSetting(depositNoForBarCode)
   )
}
