/*
 * Acts as the single entry point for printer work. One lazily created instance registers the brand
 * searchers, connectors and outputers when it is built. It then hands connection, disconnection
 * and search to extension functions, and updates or deletes printers through the local list and
 * the ConnectorManager and OutputManager caches. Connection and disconnection calls are serialized
 * on the instance, and deletion runs in a fixed order: local list, then connection, then both
 * caches. Driver search skips the registered searchers and queries the Java print service lookup
 * directly.
 */
package com.talvilia.business.base.print.facde

import com.talvilia.business.base.print.facde.ext.deletePrinter
import com.talvilia.business.base.print.facde.ext.doConnection
import com.talvilia.business.base.print.facde.ext.doDisconnection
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

/**
 * @Description: 打印机中心类。
 */
class PrinterCenter private constructor() {

    enum class SearchType {
        USB,
        NETWORK,
        BLUETOOTH,
        DRIVER,
        ALL
    }

    companion object {
        private var mInstance: PrinterCenter? = null

        /**
         * Double-checked creation: the unlocked null test skips the lock once the instance exists,
         * and the second test inside the lock stops two threads that both saw null from each
         * building an instance.
         */
        fun getInstance(): PrinterCenter {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        fsLogger.debug("PrinterCenter 初始化")
                        mInstance = PrinterCenter()
                    }
                }
            }
            return mInstance!!
        }

        val instance: PrinterCenter
            @JvmName("instance") get() = getInstance()
    }

    /**
     * Registration runs once, when the singleton is first built, so every later search, connect or
     * output call finds the brand implementations already registered.
     */
    init {
        registerSearcher()
        registerConnector()
        registerOutputer()
    }

    /**
     * 外部调用，进行连接打印机
     */
    @Synchronized
    fun setConnection(printer: Printer?, callback: IConnectCallback?): Boolean {
        fsLogger.debug("调用setConnection")

        // doConnection returns false on every path, so the real outcome reaches the caller only
        // through callback.
        return doConnection(printer, callback)
    }

    /**
     * 断开连接
     */
    @Synchronized
    fun disconnection(printer: Printer?) {
        doDisconnection(printer)
    }

    /**
     * 删除打印机
     * 先删除本地数据，再断开连接，再删除连接实例。
     */
    fun deleteLocalPrinter(printer: Printer) {
        // Removing the local entry first means SearcherManager already holds the reduced list
        // before the connection is closed and the cached connector and output instances are
        // dropped.
        deletePrinter(printer)

        disconnection(printer)

        ConnectorManager.getInstance().deleteCache(printer)
        com.talvilia.printer.common.output.OutputManager.getInstance().deleteCache(printer)
    }

    /**
     * 更新打印机，同步更新内存缓存中的printer中的状态。
     */
    internal fun updateAlreadyConnectPrinter(printer: Printer) {
        ConnectorManager.getInstance().updatePrinterInfo(printer)
    }

    /**
     * 搜索所有打印机
     */
    fun searchPrinter(scope: CoroutineScope?=null, block: (List<Printer>)->Unit) = search(SearchType.ALL, block, scope)

    /**
     * @param scope : 查询线程所在的update scope,默认is null。
     * @param type : 具体的搜索类型。
     * @param block : 查询的结果回调。
     */
    fun searchPrinter(scope: CoroutineScope?=null, type: SearchType, block: (List<Printer>)->Unit) = search(type, block, scope)

    /**
     * 搜索本地驱动打印机，每找到一个便回调一次当前结果
     */
    fun searchDriverPrinter(scope: CoroutineScope?=null, block: (List<Printer>)->Unit) {
        val searchResult = ArrayList<Printer>(4)
        // A null flavor and null attributes ask for every print service the system reports; if
        // there are none, block is never called.
        val printServiceList = PrintServiceLookup.lookupPrintServices(null, null)
        printServiceList.forEach {
            // Each service becomes a Printer that carries only its name and the DRIVER interface
            // type value, with the other fields left null, empty or 0.
            searchResult += Printer(
                    null,
                    it.name,
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    0,
                    PrinterInterfaceType.DRIVER.value,
                    null
            )

            // The same growing list is passed after each addition, so with three services block
            // sees sizes 1, 2 and 3 and ends up holding all three.
            block(searchResult)
        }
    }



}
