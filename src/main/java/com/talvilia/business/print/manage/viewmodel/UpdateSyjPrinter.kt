/*
 * Builds and sends the request that renames a bound printer, and resends its type, brand and paper
 * width codes with it.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.printer.migration.entity.Printer

/**
 * 更新打印機名稱
 */
internal suspend fun updateSyjPrinter(printer: Printer, newPrinterName: String): BaseResponse<Any> {
    // The printer is found by its bind key, as in the bind request. The new name fills both name
    // fields, and a missing type code becomes 0.
    val requestBody = RequestBodyBuilder()
        .put("oldPrinterName", PrinterUtil.getBindKey(printer))
        .put("newPrinterName", newPrinterName)
        .put("printerRealName", newPrinterName)
        .put("printerType", printer.getTypeCode() ?: 0)
        .put("brand", PrinterUtil.getBrandCode(printer.getBrandName()))
        .put("paperType", PrinterUtil.getPaperWidthCode(printer.getPaperWidth()))
        .build()

    return ApiManger.INSTANCE.baseApiService.updateSyjPrinter(requestBody)
}
