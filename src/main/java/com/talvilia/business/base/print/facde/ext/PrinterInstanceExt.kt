/*
 * Links PrinterCenter to ConnectorManager and OutputManager. doConnection checks a printer's
 * connection and reports the result once through IConnectCallback, doDisconnection closes the
 * connection, and printerOutput looks up a printer by name and returns an output instance for it.
 * Each failure path shown, whether a null printer, a missing cache entry or a caught exception,
 * ends in a null result or a callback rather than an exception.
 */
package com.talvilia.business.base.print.facde.ext

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.ConnectType
import com.talvilia.printer.common.manager.IConnectCallback
import com.talvilia.printer.common.manager.connector.ConnectStatus
import com.talvilia.printer.common.manager.connector.ConnectorManager
import com.talvilia.printer.common.output.BasePrinterOutput
import com.talvilia.printer.common.output.OutputManager
import com.talvilia.printer.migration.entity.Printer

/**
 * @Description: Printer实例连接相关。
 */

/**
 * 进行连接
 */
fun PrinterCenter.doConnection(printer: Printer?, callback: IConnectCallback?): Boolean {
    // A null printer is refused at once with NOT_ACCEPT and never reaches ConnectorManager.
    if (printer == null) {
        callback?.callback(printer, ConnectType.NOT_ACCEPT)
        return false
    }

    // 避免该回调会执行N次，导致返回多次的数据。
    var isCallbackComplete = false

    ConnectorManager.getInstance().isConnected(printer) {
        if (!isCallbackComplete) {
            // CONNECT_SUCCESS is passed on as CONNECT_SUCCESS, and every other status is reported
            // as CONNECT_FAILED.
            if (it== ConnectStatus.CONNECT_SUCCESS) {
                callback?.callback(printer, ConnectType.CONNECT_SUCCESS)
            } else {
                callback?.callback(printer, ConnectType.CONNECT_FAILED)
            }

            isCallbackComplete = true
        }
    }

    return false
}

/**
 * 关闭连接
 */
fun PrinterCenter.doDisconnection(printer: Printer?) {
    if (printer == null) return

    ConnectorManager.getInstance().disconnect(printer)
}

/**
 * 获取打印输出实例。
 */
fun PrinterCenter.printerOutput(printerName: String): BasePrinterOutput<*>? {
    fsLogger.debug("printerName = $printerName")

    val cache = ConnectorManager.getInstance().getPrinterInstance(printerName)
    fsLogger.debug("cache = $cache")
    if (cache == null) {
        return null
    }
    try {
        // A disabled printer yields null even when a connector instance is cached, and any
        // exception thrown while building the output instance is printed and also turned into
        // null.
        return if (cache.printer.isEnable) {
            OutputManager.getInstance().getOutputInstance(printerName, cache)
        } else null
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
