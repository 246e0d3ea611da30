/*
 * Backs the printer management screen: it reloads saved printers and reconnects them, discovers
 * new regular and driver printers, validates the add form, binds stalls through a server request,
 * and toggles, renames or deletes printers. Printer data passes through three layers: the local
 * store in Repository, the in-memory list in PrinterCenter, and uiState.printBindList, which the
 * screen shows and which always gets a blank Printer appended as its last entry. Every status
 * change goes through updateAndNotifySinglePrinterStatus, which writes all three layers in that
 * order. The form methods share uiState.printerBean, which addNext fills in place before the
 * printer is bound.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.getPrinterList
import com.talvilia.business.base.print.facde.ext.updatePrinter
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.isIpAddress
import com.talvilia.localservice.OfflineDatabaseDataFetcher
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.IConnectCallback
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterStatus
import com.talvilia.printer.migration.print.PrinterType
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.updateElement

class PrintManageViewModel: BaseViewModel<PrintManageState, PrintManageIntent, PrintManageEvent>() {
    override fun initialState(): PrintManageState {
        return PrintManageState()
    }

    override suspend fun handleIntent(intent: PrintManageIntent, state: PrintManageState) {

    }

    /**
     * Runs on the IO dispatcher and blocks that thread while it waits between printers. Enabled
     * non-driver printers connect one after another, and each waits 1000 ms times its index before
     * connecting; for example, if indexes 0, 1 and 2 all qualify, they start at about 0 s, 1 s and
     * 3 s. Disabled and driver printers are skipped and add no wait.
     */
    fun querySavedPrintersAndAutoConnect() = viewModelScope.launch(Dispatchers.IO) {
        val list = Repository.getBindPrinterList(true)
        // Used only in the log line below; toHashSet removes equal Printer objects first, and a
        // null name is logged as an empty string.
        val nameList = list.toHashSet().map { p -> p.deviceName ?: "" }
        fsLogger.debug("本地打印机数据:$list \n $nameList")
        if (list.isNotEmpty()) {
            PrinterCenter.getInstance().updatePrinterList(list)
            list.forEachIndexed { index, printer ->
                if (printer.isEnable && !printer.isDriverPrinter) {
                    Thread.sleep(1000L * index)
                    doConnect(printer)
                }
            }
        }
    }

    /**
     * Synchronized because the search callback can deliver several batches. Results are matched by
     * deviceId, so a printer that is already listed is never added twice: with [A] listed and
     * results [A, B], only B is appended.
     */
    @Synchronized
    private fun filterAndAdd(searchResultList: List<com.talvilia.printer.migration.entity.Printer>) {
        searchResultList.forEach { s ->
            var isUnAdd = true
            uiState.newPrinterList.forEach { p ->
                if (s.deviceId == p.deviceId) {
                    isUnAdd = false
                }
            }

            if (isUnAdd) {
                uiState.newPrinterList.add(s)
            }
            // Each call replaces newPrinterList with a new state list, so the next loop pass reads
            // the list that now holds the item just added.
            updateNewPrinterList(uiState.newPrinterList)
        }
    }

    /**
     * Drops results whose deviceId matches a driver printer that is already bound in Repository,
     * and also drops entries that equal an item already in the pending list.
     */
    private fun filterAndAddDriverPrinter(searchResultList: List<com.talvilia.printer.migration.entity.Printer>) {
        val bindDriverPrinter = Repository.getBindPrinterList().filter { it.isDriverPrinter }
        searchResultList.forEach { s ->
            var isUnAdd = true
            bindDriverPrinter.forEach { p ->
                if (s.deviceId == p.deviceId) {
                    isUnAdd = false
                }
            }

            if (isUnAdd && !uiState.newDriverPrinterList.contains(s)) {
                uiState.newDriverPrinterList.add(s)
            }
        }
    }

    /**
     * Clears the previous results before the search starts, so the callback below merges only into
     * results from this search.
     */
    fun doDiscovery() {
        clearNewPrinterList()
        PrinterCenter.getInstance().searchPrinter { list: List<com.talvilia.printer.migration.entity.Printer> ->
            fsLogger.debug("搜索到的打印机:" + Gson().toJson(list))
            filterAndAdd(list)
        }
    }

    /**
     * 搜索结果里点“使用”：以该打印机进入添加页（名称、类型、品牌、纸宽）
     */
    fun addPrinter(printer: com.talvilia.printer.migration.entity.Printer) {
        // The same Printer instance goes into both holders, so when addNext changes printerBean
        // fields in place, printerSettingBean sees the same changes.
        uiState.printerBean.value = printer
        uiState.printerSettingBean.value = printer
        uiState.printSearchDialog.value = false
        uiState.printAddDialog.value = true
    }

    /**
     * 驱动打印机引导页打开时加载系统中的驱动打印机
     */
    fun loadDriverPrinterList() = doDiscoveryDriver()

    fun doDiscoveryDriver() {
        // Keeps every result in originalDriverPrinterList and puts only the printers that are not
        // yet bound into newDriverPrinterList.
        clearNewDriverPrinterList()
        PrinterCenter.getInstance()
            .searchDriverPrinter { list: List<com.talvilia.printer.migration.entity.Printer> ->
                uiState.originalDriverPrinterList.clear()
                uiState.originalDriverPrinterList.addAll(list)
                // The list instance stays the same, but reassigning uiState with a copy still
                // produces a new state object.
                uiState = uiState.copy(originalDriverPrinterList = uiState.originalDriverPrinterList)
                filterAndAddDriverPrinter(list)
            }
    }

    private fun clearNewPrinterList() {
        uiState.newPrinterList.clear()
    }

    private fun updateNewPrinterList(list: List<com.talvilia.printer.migration.entity.Printer>) {
        uiState.newPrinterList = (list).toMutableStateList()
    }


    private fun clearNewDriverPrinterList() {
        uiState.newDriverPrinterList.clear()
    }

    private fun updateNewDriverPrinterList(list: List<com.talvilia.printer.migration.entity.Printer>) {
        uiState.newDriverPrinterList = (list).toMutableStateList()
    }

    /**
     * Read from PrinterCenter on every access, so a duplicate check always sees the current
     * in-memory list.
     */
    val printerList: List<com.talvilia.printer.migration.entity.Printer>
        get() = PrinterCenter.getInstance().getPrinterList()

    /**
     * Checks run in this order and stop at the first failure, which is reported as callback(false,
     * message): name present, name unique, type chosen, brand chosen (not needed for driver
     * printers), visible paper width chosen, and a valid IP for network printers. Only after every
     * check passes are the form values written into printerBean.value, followed by callback(true,
     * "").
     */
    fun addNext(callback: ((Boolean, String) -> Unit)) {
        if (uiState.printName.value.isEmpty()) {
            callback.invoke(false, "请输入打印机名称")
            return
        }

        // The match is exact and case-sensitive, and it compares against every printer in
        // PrinterCenter.
        val samePrinter = printerList.firstOrNull { p -> p?.deviceName == uiState.printName.value }
        if (samePrinter != null) {
            callback.invoke(false, "打印机名称重复，请更换")
            return
        }

        if (!uiState.printType.any { it.isCheck }) {
            callback.invoke(false, "请选择打印机类型")
            return
        }

        if (!uiState.printBrand.any { it.isCheck }) {
            if (!uiState.printerBean.value.isDriverPrinter) {
                callback.invoke(false, "请选择打印机品牌")
                return
            }
        }

        // Hidden paper widths do not count, even when they are checked.
        if (false == uiState.printPaperWidth.filter { it.isVisible == true }
            .any { it.isCheck }) {
            callback.invoke(false, "请选择纸张宽度")
            return
        }

        if (uiState.printerBean.value.isNetPrinter) {
            val ipStr = uiState.printerBean.value.productName
            if (!ipStr.orEmpty().isIpAddress()) {
                callback.invoke(false, "请输入合法的IP地址")
                return
            }
            uiState.printerBean.value.productName = ipStr
        }

        uiState.printerBean.value.deviceName = uiState.printName.value
        // The check above guarantees at least one checked type, so [0] exists. Any checked title
        // other than SMALL_TICKET's value maps to LABEL.
        uiState.printerBean.value.typeCode =
            if (PrinterType.SMALL_TICKET.value == uiState.printType.filter { it.isCheck }[0].title) {
                PrinterType.SMALL_TICKET.key
            } else {
                PrinterType.LABEL.key
            }

        uiState.printerBean.value.brandName =
            if (!uiState.printerBean.value.isDriverPrinter) uiState.printBrand.filter { it.isCheck }[0].title else "-"

        uiState.printerBean.value.paperWidth =
            uiState.printPaperWidth.filter { it.isVisible == true }.filter { it.isCheck }[0].title

        // The label model is optional and is stored only when one is checked.
        if (uiState.sprtLabelType.any { it.isCheck }) {
            uiState.printerBean.value.selectModelName = uiState.sprtLabelType.filter { it.isCheck }[0].title
        }

        // Driver printers are never connected through PrinterCenter.setConnection, so they count
        // as connected straight away, the same way enablePrinter treats them.
        if (uiState.printerBean.value.isDriverPrinter) {
            uiState.printerBean.value.statusCode = PrinterStatus.CONNECT.key
        }



        callback.invoke(true, "")
    }

    /**
     * The server binding runs first. The local store is updated only on success, after stallId has
     * been set from the chosen ids. On error, the message is shown in a toast and callback(false)
     * is called, and the printer is left unchanged.
     */
    fun bindPrinterStall(stallCheckedIds: Set<Int>, printer: com.talvilia.printer.migration.entity.Printer, callback: (Boolean) -> Unit) {
        fsLogger.debug("bindPrinterStall = " + Gson().toJson(printer))
        request(
            { bindPrinterStall(stallCheckedIds, printer) },
            success = {
                fsLogger.debug("bindPrinterStall success = " + Gson().toJson(printer))
                if (stallCheckedIds.isNotEmpty()) {
                    // Builds a comma-separated id string. For example, ids {3, 7} build ",3,7",
                    // and removing the first character gives "3,7". An empty set leaves stallId
                    // null.
                    val stallIdBuilder = java.lang.StringBuilder()
                    stallCheckedIds.forEach { stallID ->
                        stallIdBuilder.append(",${stallID}")
                    }
                    var stallId = stallIdBuilder.toString()
                    if (stallId.isNotEmpty()) {
                        stallId = stallId.substring(1)
                    }
                    printer.stallId = stallId
                    /**
                     * 判断是否支持本地模式
                     * 本地数据模式下重新拉取离线数据
                     */
                    if (ShopCarUtil.checkLocalDataMode()) {
                        OfflineDatabaseDataFetcher.fetchAll()
                    }
                } else {
                    printer.stallId = null
                }
                bindPrinter(printer)
                callback.invoke(true)
            }, error = {
                ToastManager.showToast(it.message)
                callback.invoke(false)
            }, true)
    }

    /**
     * A non-driver printer is first saved as DISCONNECT and then reconnected; its final status
     * comes from the doConnect callbacks. A driver printer becomes CONNECT at once. The settings
     * bean is replaced with a copy so its holder gets a new value.
     */
    fun enablePrinter(printer: com.talvilia.printer.migration.entity.Printer) {
        if (!printer.isDriverPrinter) {
            printer.statusCode = PrinterStatus.DISCONNECT.key
            updateAndNotifySinglePrinterStatus(printer)
            uiState.printSettingStatusCode.value = PrinterStatus.DISCONNECT.key
            uiState.printerSettingBean.value =
                uiState.printerSettingBean.value.copy(statusCode = PrinterStatus.DISCONNECT.key)
            doConnect(printer)
        } else {
            printer.statusCode = PrinterStatus.CONNECT.key
            updateAndNotifySinglePrinterStatus(printer)
            uiState.printSettingStatusCode.value = PrinterStatus.CONNECT.key
            uiState.printerSettingBean.value =
                uiState.printerSettingBean.value.copy(statusCode = PrinterStatus.CONNECT.key)

            // The displayed entry is matched on both deviceName and deviceId.
            uiState.printBindList.updateElement(
                { it?.deviceName == printer.deviceName && it?.deviceId == printer.deviceId }
            ) {
                it.copy(statusCode = PrinterStatus.CONNECT.key)
            }
        }
    }

    /**
     * DISABLE is saved and shown first. Only non-driver printers then have a connection that
     * PrinterCenter closes.
     */
    fun disablePrinter(printer: com.talvilia.printer.migration.entity.Printer) {
        printer.statusCode = PrinterStatus.DISABLE.key
        updateAndNotifySinglePrinterStatus(printer)
        uiState.printSettingStatusCode.value = PrinterStatus.DISABLE.key
        uiState.printerSettingBean.value =
            uiState.printerSettingBean.value.copy(statusCode = PrinterStatus.DISABLE.key)

        uiState.printBindList.updateElement(
            { it?.deviceName == printer.deviceName && it?.deviceId == printer.deviceId }
        ) {
            it.copy(statusCode = PrinterStatus.DISABLE.key)
        }

        if (!printer.isDriverPrinter) {
            PrinterCenter.getInstance().disconnection(printer)
        }
    }

    /**
     * The server delete must succeed before anything is removed locally; on failure the error is
     * only logged and callback(false) is called.
     */
    fun delPrinter(printer: com.talvilia.printer.migration.entity.Printer, callback: (Boolean) -> Unit) {
        request({ delPrinter(printer) }, success = {
            deletePrinter(printer)
            callback.invoke(true)
        }, error = {
            fsLogger.debug(it.message)
            callback.invoke(false)
        }, true)

    }

    /**
     * After the server accepts the new name, the printer is renamed and saved through bindPrinter.
     * A printer with a non-null id takes the update path there.
     */
    fun updateSyjPrinter(printer: com.talvilia.printer.migration.entity.Printer,  newPrinterName: String, callback: (Boolean) -> Unit) {
        fsLogger.debug("[updateSyjPrinter] oldPrinterName = " + PrinterUtil.getBindKey(printer))
        fsLogger.debug("[updateSyjPrinter] newPrinterName = " + newPrinterName)
        request({ updateSyjPrinter(printer, newPrinterName) }, success = {
            printer.deviceName = newPrinterName
            bindPrinter(printer)
            callback.invoke(true)
        }, error = {
            ToastManager.showToast(it.errorMsg)
            callback.invoke(false)
        }, true)
    }

    /**
     * invokeOnCompletion runs once the database job ends, so PrinterCenter removal and the list
     * reload happen after the row is deleted. Deleting a driver printer also clears the pending
     * driver list so the next discovery builds it again.
     */
    private fun deletePrinter(printer: com.talvilia.printer.migration.entity.Printer) {
        viewModelScope.launch(Dispatchers.IO) {
            Repository.deletePrinter(printer)
        }.invokeOnCompletion {
            PrinterCenter.getInstance().deleteLocalPrinter(printer)
            updatePrintBindListForceFromDb()
            if (printer.isDriverPrinter) {
                resetDriverPrinterList()
            }
        }
    }

    fun resetDriverPrinterList() {
        uiState.newDriverPrinterList.clear()
    }

    /**
     * Any status other than DISABLE counts as enabled, so a connected printer and a disconnected
     * one are both disabled by this toggle.
     */
    fun enableSwitchPrinter(printer: com.talvilia.printer.migration.entity.Printer) {
        if (printer.statusCode != PrinterStatus.DISABLE.key) {
            disablePrinter(printer)
        } else {
            enablePrinter(printer)

        }

    }

    /**
     * A non-null id means the printer is already stored, so Repository and PrinterCenter are both
     * updated and the list is rebuilt from PrinterCenter. A new printer is only inserted into
     * Repository, so the list is reloaded from the database, not from PrinterCenter.
     */
    fun bindPrinter(printer: com.talvilia.printer.migration.entity.Printer, isInnerPrinter: Boolean = false) {
        fsLogger.debug("-=--------------=-=bindPrinter:" +Gson().toJson(printer))
        if (printer.id != null) {
            Repository.updatePrinter(printer)
            PrinterCenter.getInstance().updatePrinter(printer)
            updatePrintBindList()

        } else {
            Repository.addPrinter( printer)

            viewModelScope.launch {
                this@PrintManageViewModel.updatePrintBindListForceFromDb()
            }
        }
    }

    /**
     * Waits 200 ms before querying again, then rebuilds the list from the database with the same
     * trailing blank Printer that updatePrintBindList adds.
     */
    fun updatePrintBindListForceFromDb() {
        viewModelScope.launch { 
            delay(200)
            // 从数据库中重新查询
            val localPrinters = Repository.getBindPrinterList(true)
            uiState.printBindList.clear()
            uiState.printBindList.addAll(localPrinters.toMutableList())
            uiState.printBindList.add(com.talvilia.printer.migration.entity.Printer(null, "", "", "", 0, "", "", "", 0, 0, ""))
        }
    }

    /**
     * Uses the PrinterCenter list when it has any entries and reads Repository only when it is
     * empty. The work runs on the calling thread.
     */
    fun updatePrintBindList() {
        fsLogger.debug("debug:2.2.09 PrintManageViewModel.updatePrintBindList size =" + PrinterCenter.getInstance().getPrinterList().size)
        val localPrinterList = PrinterCenter.getInstance().getPrinterList()
        val localPrinters = localPrinterList.ifEmpty { Repository.getBindPrinterList(true) }

        uiState.printBindList.clear()
        uiState.printBindList.addAll(localPrinters.toMutableList())
        uiState.printBindList.add(com.talvilia.printer.migration.entity.Printer(null, "", "", "", 0, "", "", "", 0, 0, ""))

    }

    /**
     * A printer that shows as connected is downgraded first, so during the reconnect the screen
     * shows it as disconnected. The callback then saves CONNECT or DISCONNECT through the shared
     * status path.
     */
    fun doConnect(printer: com.talvilia.printer.migration.entity.Printer) {
        setPrinterStatusDisconnect(printer)

        PrinterCenter.getInstance().setConnection(printer, object : IConnectCallback {
            override fun onConnectSuccess() {
                printer.statusCode = PrinterStatus.CONNECT.key
                updateAndNotifySinglePrinterStatus(printer)
            }

            override fun onConnectFailed() {
                printer.statusCode = PrinterStatus.DISCONNECT.key
                updateAndNotifySinglePrinterStatus(printer)
            }
        })
    }

    /**
     * Does nothing for null, and changes only the CONNECT status; DISABLE and other codes stay as
     * they are.
     */
    private fun setPrinterStatusDisconnect(printer: com.talvilia.printer.migration.entity.Printer?) {
        if (printer == null) {
            return
        }

        if (printer.statusCode == PrinterStatus.CONNECT.key) {
            // 已连接的打印机先重置为未连接状态并同步更新
            printer.statusCode = PrinterStatus.DISCONNECT.key
            updateAndNotifySinglePrinterStatus(printer)
        }
    }

    /**
     * PrinterCenter is updated before the list is rebuilt because updatePrintBindList reads
     * PrinterCenter first.
     */
    private fun updateAndNotifySinglePrinterStatus(printer: com.talvilia.printer.migration.entity.Printer) {
        // 数据库内数据更新
        // 通知到界面
        Repository.updatePrinter(printer)
        PrinterCenter.getInstance().updatePrinter(printer)
        updatePrintBindList()
    }

    /**
     * Splits the comma-separated ids, looks each one up in the StallManageViewModel lists, and
     * groups the names by stall kind. For example, "3,7,9", where 3 and 7 are cash stalls A and B
     * and 9 is label stall C, gives "收银：A/B 标签：C". Empty pieces and ids with no matching stall are
     * skipped, and a non-numeric piece makes toInt throw.
     */
    fun getStallStr(stm: StallManageViewModel, stallIdStr: String?): java.lang.StringBuilder {
        val stallIds = stallIdStr?.split(",") ?: emptyList<String>()
        val stringBuilder = java.lang.StringBuilder()
        // Only a null input reaches this early return, because splitting "" still gives one empty
        // piece.
        if (stallIds.isEmpty()) {
            return stringBuilder
        }
        val cashString = java.lang.StringBuilder()
        val cookString = java.lang.StringBuilder()
        val labelString = java.lang.StringBuilder()
        stallIds.forEach { stallId ->
            if (stallId.isNotEmpty()) {
                val stall = getStallById(stm, stallId.toInt())
                stall?.let {
                    if (stall.cashTicketStall()) {
                        if (cashString.isEmpty()) {
                            cashString.append("收银：${stall.stallName}")
                        } else {
                            cashString.append("/${stall.stallName}")
                        }
                    } else if (stall.cookStall()) {
                        if (cookString.isEmpty()) {
                            cookString.append("后厨：${stall.stallName}")
                        } else {
                            cookString.append("/${stall.stallName}")
                        }
                    } else if (stall.labelStall()) {
                        if (labelString.isEmpty()) {
                            labelString.append("标签：${stall.stallName}")
                        } else {
                            labelString.append("/${stall.stallName}")
                        }
                    }
                }
            }
        }

        // Sections appear in the order cash, cook, label, and a space follows each of the first
        // two, so text with no label section ends with a space.
        if (cashString.isNotEmpty()) {
            stringBuilder.append(cashString.toString())
            stringBuilder.append(" ")
        }

        if (cookString.isNotEmpty()) {
            stringBuilder.append(cookString.toString())
            stringBuilder.append(" ")
        }

        if (labelString.isNotEmpty()) {
            stringBuilder.append(labelString.toString())
        }


        return stringBuilder

    }

    /**
     * Looks in stallList, then ktStallList, then tagStallList, and returns the first match. A null
     * id, or an id found in none of the lists, gives null.
     */
    fun getStallById(stm: StallManageViewModel, id: Int?): Stall? {
        if (id != null) {
            val stallList =  (stm.uiState.stallListRsp.value)
            var stall = stallList.stallList?.firstOrNull { it.id == id }
            if (stall != null) {
                return stall
            }

            stall = stallList.ktStallList?.firstOrNull { it.id == id }
            if (stall != null) {
                return stall
            }

            stall = stallList.tagStallList?.firstOrNull { it.id == id }
            if (stall != null) {
                return stall
            }
        }

        return null
    }

    /**
     * Edit mode means the settings bean has a database id; a printer from a search result has none
     * until it is stored.
     */
    fun isEditStatus(): Boolean {
        return uiState.printerSettingBean.value.id != null
    }

    /**
     * Replaces the name, the printer bean and every choice list with new instances, so no earlier
     * selection carries over into the next add form.
     */
    fun resetData() {
        uiState.printName.value = ""
        uiState.printerBean.value =
            com.talvilia.printer.migration.entity.Printer(null, "", "", "", 0, "", "", "", 0, 0, "")
        uiState.printType = mutableStateListOf(
            DataCheck(PrinterType.SMALL_TICKET.value, false),
            DataCheck(PrinterType.LABEL.value, false)
        )
        uiState.printBrand = mutableStateListOf(
            DataCheck(PrinterBrand.XY.key, false),
            DataCheck(PrinterBrand.SPRT.key, false),
            DataCheck(PrinterBrand.MHT.key, false)
        )

        uiState.printPaperWidth = mutableStateListOf(
            DataCheckVisible(PaperWidth.W58.key, false, true, true),
            DataCheckVisible(PaperWidth.W80.key, false, true, true),
            DataCheckVisible(PaperWidth.W40_30.key, true, false, false)
        )
    }
}
