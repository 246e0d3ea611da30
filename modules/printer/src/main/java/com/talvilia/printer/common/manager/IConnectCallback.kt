/*
 * Receives how a connect request ended; a Kotlin implementer may override just the two hooks,
 * since both have empty defaults.
 */
package com.talvilia.printer.common.manager

import com.talvilia.printer.migration.entity.Printer

/**
 * Told how a connect request ended. Implement [callback], or only [onConnectSuccess] and
 * [onConnectFailed], which [callback] calls by default.
 */
interface IConnectCallback {
    fun callback(printer: Printer?, type: ConnectType) {
        // Every type other than CONNECT_SUCCESS counts as a failure, and the printer is not passed
        // on to either hook.
        if (type == ConnectType.CONNECT_SUCCESS) onConnectSuccess() else onConnectFailed()
    }

    fun onConnectSuccess() {}

    fun onConnectFailed() {}
}
