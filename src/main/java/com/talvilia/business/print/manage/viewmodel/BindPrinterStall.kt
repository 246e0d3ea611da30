package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.device.CPUUtils
import com.talvilia.printer.migration.entity.Printer

/**
 * 綁定打印機到所選檔口
 */
internal suspend fun bindPrinterStall(
    stallCheckedIds: Set<Int>,
    printer: Printer
): BaseResponse<Any> {
    // The printer is identified to the server by its bind key plus this device's id (the one it logs
    // in and takes pushes by); the same pair is sent by delete and rename, so the key must stay
    // stable. Missing type code defaults to 0.
    val requestBody = RequestBodyBuilder()
        .put("stallIds", stallCheckedIds)
        .put("syjDeviceId", CPUUtils.uuid)
        .put("printerName", PrinterUtil.getBindKey(printer))
        .put("printerType", printer.getTypeCode() ?: 0)
        .put("printerRealName", printer.getDeviceName() ?: "")
        .put("brand", PrinterUtil.getBrandCode(printer.getBrandName()))
        .put("paperType", PrinterUtil.getPaperWidthCode(printer.getPaperWidth()))
        .apply {
            // Only network printers send an address, taken from the product name; the non-null
            // assertion throws if a network printer has none.
            if (printer.isNetPrinter()) put("ipAddress", printer.getProductName()!!)
        }
        .build()

    return ApiManger.INSTANCE.baseApiService.bindPrinter(requestBody)
}
