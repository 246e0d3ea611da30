/*
 * Gson target for print-task push data; the handler reads only printerTaskId.
 */
package com.talvilia.business.base.push

/**
 * 推送打印数据
 */
class PushDataPrint {

    var shopId: String? = null
        private set

    @JvmField
    var printerTaskId: String? = null
}
