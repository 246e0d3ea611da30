/*
 * Sends one bind request that ties a printer to the given stall ids and to this device's UUID. The
 * printer is described by bind key, type, name, brand code, paper width code and, for network
 * printers, an address.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.device.CPUUtils
import com.talvilia.printer.migration.entity.Printer

suspend fun bindPrinterStallRequest(stallCheckedIds: Set<Int>, printer: Printer): BaseResponse<Any> {
    // A null typeCode is sent as 0 and a null deviceName as an empty string.
    return ApiManger.INSTANCE.baseApiService.bindPrinter(
        RequestBodyBuilder()// 上传已打开档口列表
            .put("stallIds", stallCheckedIds)
            .put("syjDeviceId", CPUUtils.getUuid())
            // 指定绑定的打印机
            .put("printerName", PrinterUtil.getBindKey(printer))
            .put("printerType", printer.typeCode ?: 0)
            // 打印机型号
            .put("printerRealName", printer.deviceName ?: "")
            .put("brand", PrinterUtil.getBrandCode(printer.brandName))
            .put("paperType", PrinterUtil.getPaperWidthCode(printer.paperWidth))
            // 打印机地址
            .apply {
                if (printer.isNetPrinter) {

                    // The address comes from productName, which must be non-null for network
                    // printers or the !! throws a NullPointerException.
                    put("ipAddress", printer.productName!!)
                }
            }
            .build()
    )
}
