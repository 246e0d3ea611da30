package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.device.CPUUtils
import com.talvilia.printer.migration.entity.Printer

/**
 * 刪除打印機
 */
internal suspend fun delPrinter(printer: Printer): BaseResponse<Any> {
    // Deletion is keyed only by device id and bind key, so it must match the pair used when
    // binding.
    val requestBody = RequestBodyBuilder()
        .put("syjDeviceId", CPUUtils.uuid)
        .put("printerName", PrinterUtil.getBindKey(printer))
        .build()

    return ApiManger.INSTANCE.baseApiService.delPrinter(requestBody)
}
