/*
 * Serves as a single shared entry point for printer work. The first read of instance creates the
 * object, and construction registers it as searcher, connector and outputer through extension
 * functions. Connect and disconnect calls are serialized on the instance and passed to extension
 * functions. Deleting a printer runs four steps in order: drop it from the local list, disconnect
 * it, then clear the ConnectorManager and OutputManager caches. Typed searches go through search,
 * and driver searches ask the Java print service lookup directly.
 */
package com.talvilia.business.base.print.facde

import com.talvilia.business.base.print.facde.ext.doConnection
import com.talvilia.business.base.print.facde.ext.doDisconnection
import com.talvilia.business.base.print.facde.ext.deletePrinter
import com.talvilia.business.base.print.facde.ext.registerConnector
import com.talvilia.business.base.print.facde.ext.registerOutputer
import com.talvilia.business.base.print.facde.ext.registerSearcher
import com.talvilia.business.base.print.facde.ext.search
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.IConnectCallback
import com.talvilia.printer.common.manager.connector.ConnectorManager
import com.talvilia.printer.common.output.OutputManager
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterInterfaceType

import javax.print.PrintServiceLookup

import kotlinx.coroutines.CoroutineScope

class PrinterCenter private constructor() {

    /**
     * These registrations run only once, because the constructor is private and only the mInstance
     * getter calls it.
     */
    init {
        registerSearcher(this)

        registerConnector(this)

        registerOutputer(this)
    }

    companion object {
        /**
         * Lazy creation with a check before and after locking on the companion, so concurrent
         * first callers create one instance.
         */
        private var mInstance: PrinterCenter? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            fsLogger.debug("PrinterCenter 初始化")
                            field = PrinterCenter()
                        }
                    }
                }
                return field
            }

        /**
         * Never null in practice, since reading mInstance creates the object first; the !! only
         * narrows the type.
         */
        val instance: PrinterCenter
            get() = mInstance!!
    }

    /**
     * 设置连接的打印机
     */
    @Synchronized
    fun setConnection(printer: Printer?, callback: IConnectCallback?): Boolean {
        fsLogger.debug("调用setConnection")
        return doConnection(printer, callback)
    }

    /**
     * 断开打印机连接
     */
    @Synchronized
    fun disconnection(printer: Printer?) {
        doDisconnection(printer)
    }

    /**
     * 删除本地打印机
     */
    fun deleteLocalPrinter(printer: Printer) {
        //从本地打印机列表中删除
        deletePrinter(printer)
        //断开连接
        disconnection(printer)
        //从 ConnectorManager 中删除指定打印机的缓存信息
        ConnectorManager.instance.deleteCache(printer)

        //从 OutputManager 中删除指定打印机的缓存信息
        OutputManager.instance.deleteCache(printer)
    }

    /**
     * Called by the updatePrinter extension so that ConnectorManager holds the new printer details
     * before the local list is rebuilt.
     */
    internal fun updateAlreadyConnectPrinter(printer: Printer) {
        ConnectorManager.instance.updatePrinterInfo(printer)
    }

    /**
     * 搜索打印机
     */
    fun searchPrinter(scope: CoroutineScope? = null, block: (List<Printer>) -> Unit) {
        // Same as the typed overload called with SearchType.ALL.
        search(SearchType.ALL, block, scope)
    }

    /**
     * 根据指定类型搜索打印机
     */
    fun searchPrinter(scope: CoroutineScope? = null, type: SearchType, block: (List<Printer>) -> Unit) {
        search(type, block, scope)
    }

    fun searchDriverPrinter(scope: CoroutineScope? = null, block: (List<Printer>) -> Unit) {
        // Four is only the starting capacity; the list grows with the number of services found.
        val searchResult = ArrayList<Printer>(4)
        val printServices = PrintServiceLookup.lookupPrintServices(null, null)
        for (service in printServices) {
            val name = service.name
            // Each print service becomes a Printer that carries only its name and the DRIVER
            // interface type.
            searchResult.add(
                Printer(null, name, "", null, null, null, null, null, 0, PrinterInterfaceType.DRIVER.value, null)
            )
            // The callback runs inside the loop, so three services give three calls with the same
            // growing list, and no services give no call.
            block(searchResult)
        }
    }

    /**
     * 搜索类型
     */
    enum class SearchType {
        //usb打印机
        USB,

        //wifi打印机
        NETWORK,

        //蓝牙打印机
        BLUETOOTH,

        //驱动打印机
        DRIVER,
        ALL
    }

}
