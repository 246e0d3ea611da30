/*
 * Asks the server to unbind a printer from this device, naming the device by CPUUtils.getUuid()
 * and the printer by the same bind key used when binding.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.device.CPUUtils
import com.talvilia.printer.migration.entity.Printer

suspend fun delPrinterRequest(printer: Printer): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.delPrinter(
        RequestBodyBuilder()
            .put("syjDeviceId", CPUUtils.getUuid())
            .put("printerName", PrinterUtil.getBindKey(printer))
            .build()
    )
}
