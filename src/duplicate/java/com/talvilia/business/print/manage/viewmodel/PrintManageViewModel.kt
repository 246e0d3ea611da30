/*
 * Drives a printer management screen: it reloads saved printers and connects them one at a time,
 * runs discovery for ordinary and driver printers, validates the add-printer form, binds printers
 * to stalls, and enables, disables, renames or deletes them. Printer data lives in three places
 * kept in step: Repository for storage, the PrinterCenter singleton for the in-memory list and
 * connections, and the Compose state lists in uiState for display. Every status change goes
 * through one helper that writes to Repository, then PrinterCenter, then rebuilds printBindList
 * from PrinterCenter. Because of that order, the displayed list always reflects what PrinterCenter
 * already holds.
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
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterStatus
import com.talvilia.printer.migration.print.PrinterType
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

import unnamed.updateElement

/**
 * uiState is changed in two ways: by assigning a copy() of the state object, and by editing its
 * snapshot lists and mutable values in place.
 */
class PrintManageViewModel : BaseViewModel<PrintManageState, PrintManageIntent, PrintManageEvent>() {
    override fun initialState(): PrintManageState = PrintManageState()

    override suspend fun handleIntent(intent: PrintManageIntent, state: PrintManageState) {
        TODO("Not yet implemented")
    }

    //查询保存的数据并自动连接
    fun querySavedPrintersAndAutoConnect(): Job {
        // Runs on the IO dispatcher, so the blocking sleeps below do not stall the UI thread; the
        // returned Job lets callers wait for it or cancel it.
        return viewModelScope.launch(Dispatchers.IO) {
            val saveList = Repository.getBindPrinterList()
            // Collapses duplicates with toHashSet before mapping, and turns null names into empty
            // strings; the result is only logged.
            val modelDeviceNames = saveList.toHashSet().map { printer -> printer.deviceName ?: "" }
            fsLogger.debug("本地打印机数据:$saveList" + "\n $modelDeviceNames")
            if (saveList.isNotEmpty()) {
                // PrinterCenter receives the whole saved list, including disabled and driver
                // printers, before any connection starts.
                PrinterCenter.getInstance().updatePrinterList(saveList)
                saveList.forEachIndexed { index, printer ->
                    if (printer.isEnable && !printer.isDriverPrinter) {
                        // The sleep is 1000 ms times the index, on top of earlier sleeps, and
                        // skipped entries still use up an index; for saved [A enabled, B disabled,
                        // C enabled], A connects at once, B is skipped, and C waits 2 s after A.
                        Thread.sleep(1000L * index)//一个一个连
                        doConnect(printer)
                    }
                }
            }
        }
    }


    /**
     * Locks on the view model, so concurrent calls cannot interleave the deviceId check with the
     * add on newPrinterList.
     */
    @Synchronized
    private fun filterAndAdd(searchResultList: List<Printer>) {
        // Results are matched by deviceId against everything gathered since doDiscovery last
        // cleared the list, so repeated batches add each device only once.
        searchResultList.forEach { search ->
            var isUnAdd = true
            uiState.newPrinterList.forEach { new ->
                if (search.deviceId == new.deviceId) {
                    isUnAdd = false
                }
            }
            if (isUnAdd) uiState.newPrinterList.add(search)
            // Swaps in a fresh state-list copy after each search result, so observers get a new
            // list instance.
            updateNewPrinterList(uiState.newPrinterList)
        }
    }

    /**
     * Reads saved driver printers from Repository on every search callback, so a driver printer
     * that is already bound is never offered again.
     */
    private fun filterAndAddDriverPrinter(searchResultList: List<Printer>) {
        val savePrinterList = Repository.getBindPrinterList().filter { printer -> printer.isDriverPrinter }

        searchResultList.forEach { search ->
            var isUnAdd = true

            savePrinterList.forEach { save ->
                if (search.deviceId == save.deviceId) {
                    isUnAdd = false
                }
            }

            if (isUnAdd) {
                // contains uses equals on Printer, unlike the deviceId comparison against saved
                // printers above.
                if  (!uiState.newDriverPrinterList.contains(search)) {//过滤已经存在的驱动打印机
                    uiState.newDriverPrinterList.add(search)
                }
            }
            updateNewDriverPrinterList(uiState.newDriverPrinterList)
        }
    }

    fun doDiscovery() {
        clearNewPrinterList()
        PrinterCenter.getInstance().searchPrinter { searchResultList ->
            fsLogger.debug("搜索到的打印机:" + Gson().toJson(searchResultList))
            filterAndAdd(searchResultList)
        }
    }

    fun doDiscoveryDriver() {
        clearNewDriverPrinterList()
        PrinterCenter.getInstance().searchDriverPrinter { searchResultList ->
            val text = "搜索到的驱动打印机:" + Gson().toJson(searchResultList)
            println(text)
            // Keeps the latest unfiltered batch by clearing and refilling the existing list in
            // place; the copy() then hands observers a new state object.
            uiState = uiState.copy(originalDriverPrinterList = uiState.originalDriverPrinterList.apply {
                clear()
                addAll(searchResultList)
            })
            filterAndAddDriverPrinter(searchResultList)
        }
    }


    private fun clearNewPrinterList() {
        uiState.newPrinterList.clear()
    }

    private fun updateNewPrinterList(list: List<Printer>) {
        uiState.newPrinterList = list.toMutableStateList()
    }

    private fun clearNewDriverPrinterList() {
        uiState.newDriverPrinterList.clear()
    }

    private fun updateNewDriverPrinterList(list: List<Printer>) {
        uiState.newDriverPrinterList = list.toMutableStateList()
    }

    fun getPrinterList(): List<Printer> {
        return PrinterCenter.getInstance().getPrinterList()
    }


    /**
     * 新增打印机设备-下一步 查询此名称的打印机是否存在
     */
    fun addNext(callback: (Boolean, String?) -> Unit) {
        // Checks run in order and the first failure reports its message and stops; on success,
        // printerBean is filled in place and no new Printer is created.
        if (uiState.printName.value.isEmpty()) {
            callback(false, "请输入打印机名称")
            return
        }
        val printNameList = getPrinterList()
        // Name duplicates are checked against PrinterCenter's list, not against Repository.
        val printNIndex = printNameList.firstOrNull { it.deviceName == uiState.printName.value }
        if (printNIndex != null) {
            callback(false, "打印机名称重复，请更换")
            return
        }
        //验证打印机类型
        if (uiState.printType.none { it.isCheck }) {
            callback(false, "请选择打印机类型")
            return
        }
        //验证打印机品牌
        if (uiState.printBrand.none { it.isCheck } && !uiState.printerBean.value.isDriverPrinter) {
            callback(false, "请选择打印机品牌")
            return
        }
        // 验证纸张宽度
        if (uiState.printPaperWidth.filter { it.isVisible }.none { it.isCheck }) {
            callback(false, "请选择纸张宽度")
            return
        }

        //验证IP设置
        if (uiState.printerBean.value.isNetPrinter) {
            // For network printers, productName holds the IP address that is checked here.
            val ip = uiState.printerBean.value.productName
            if (!ip.isIpAddress()) {
                callback(false, "请输入合法的IP地址")
                return
            }
            uiState.printerBean.value.productName = ip
        }
        val bean = uiState.printerBean.value
        bean.deviceName = uiState.printName.value
        // The [0] indexes cannot fail because the checks above guarantee at least one checked
        // entry; any checked title other than SMALL_TICKET.value maps to LABEL.key.
        bean.typeCode =
            if (PrinterType.SMALL_TICKET.value == uiState.printType.filter { it.isCheck }[0].title) PrinterType.SMALL_TICKET.key
            else PrinterType.LABEL.key
        bean.brandName = if (!bean.isDriverPrinter) uiState.printBrand.filter { it.isCheck }[0].title else "-"
        bean.paperWidth = uiState.printPaperWidth.filter { it.isVisible }.filter { it.isCheck }[0].title
        // The label model is optional; when several are checked, only the first is used.
        if (uiState.sprtLabelType.any { it.isCheck }) {
            bean.selectModelName = uiState.sprtLabelType.filter { it.isCheck }[0].title
        }
        // Driver printers are marked CONNECT at once, because they never pass through doConnect.
        if (bean.isDriverPrinter) {
            bean.statusCode = PrinterStatus.CONNECT.key
        }
        // Success reports an empty string, not null, as its message.
        callback(true, "")
    }

    /**
     * 绑定打印机档口
     */
    fun bindPrinterStall(
        stallCheckedIds: Set<Int>,
        printer: Printer,
        callback: (status: Boolean) -> Unit
    ) {
        fsLogger.debug("bindPrinterStall = ${Gson().toJson(printer)}")
        request(
            bindPrinterStallBlock(station = stallCheckedIds, printer = printer),
            {
                fsLogger.debug("bindPrinterStall success = ${Gson().toJson(printer)}")
                // Joins the ids with a leading comma and then strips it; for {3, 7} the builder
                // holds ",3,7" and stallId becomes "3,7". An empty set stores null.
                if (stallCheckedIds.isNotEmpty()) {
                    val builder = StringBuilder()
                    stallCheckedIds.forEach { stallId ->
                        builder.append(",${stallId}")
                    }
                    var stallIdStr = builder.toString()
                    if (stallIdStr.isNotEmpty()) {
                        stallIdStr = stallIdStr.substring(1)
                    }
                    printer.stallId = stallIdStr
                } else {
                    printer.stallId = null
                }
                // bindPrinter decides from printer.id whether this updates an existing record or
                // adds a new one.
                bindPrinter(printer)
                callback(true)
            },
            {
                ToastManager.showToast(it.message)
                callback(false)
            },
            true)
    }

    /**
     * 设置启用打印机
     */
    fun enablePrinter(printer: Printer) {
        // A non-driver printer is shown as DISCONNECT and then reconnected; a driver printer has
        // no connection step and is set to CONNECT directly.
        if (!printer.isDriverPrinter) {
            printer.statusCode = PrinterStatus.DISCONNECT.key
            updateAndNotifySinglePrinterStatus(printer)
            // The settings screen's status code and bean are updated together so both show the
            // same status.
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
            // Patches the matching printBindList entry by name and deviceId after the helper above
            // has already rebuilt the list.
            uiState.printBindList.updateElement(
                predicate = { it?.deviceName == printer.deviceName && it?.deviceId == printer.deviceId },
                update = { it?.copy(statusCode = PrinterStatus.CONNECT.key) })
        }
    }

    /**
     * 设置禁用打印机
     */
    fun disablePrinter(printer: Printer) {
        printer.statusCode = PrinterStatus.DISABLE.key
        updateAndNotifySinglePrinterStatus(printer)
        uiState.printSettingStatusCode.value = PrinterStatus.DISABLE.key
        uiState.printerSettingBean.value =
            uiState.printerSettingBean.value.copy(statusCode = PrinterStatus.DISABLE.key)

        uiState.printBindList.updateElement(
            predicate = { it?.deviceName == printer.deviceName && it?.deviceId == printer.deviceId },
            update = { it?.copy(statusCode = PrinterStatus.DISABLE.key) })
        // Only non-driver printers hold a connection, so only they are disconnected.
        if (!printer.isDriverPrinter) {
            PrinterCenter.getInstance().disconnection(printer)
        }
    }


    /**
     * 删除打印机
     */
    fun delPrinter(printer: Printer, callback: (status: Boolean) -> Unit) {
        request(
            delPrinterBlock(printer),
            {
                // Local removal happens only on the path that reports true, after the request
                // block.
                deletePrinter(printer)
                callback(true)
            },
            {
                fsLogger.debug(it.message)
                callback(false)
            },
            true)
    }

    /**
     * 修改打印机名称
     * */
    fun updateSyjPrinter(printer: Printer, newPrinterName: String, callback: (status: Boolean) -> Unit) {
        // Logs the old bind key before deviceName is overwritten in the success path.
        fsLogger.debug("[updateSyjPrinter] oldPrinterName = ${PrinterUtil.getBindKey(printer)}")
        fsLogger.debug("[updateSyjPrinter] newPrinterName = $newPrinterName")
        request(
            updateSyjPrinterBlock(printer, newPrinterName),
            {
                // The new name is applied locally only after the request succeeds, then stored
                // through bindPrinter.
                printer.deviceName = newPrinterName
                bindPrinter(printer)
                callback(true)
            },
            {
                ToastManager.showToast(it.errorMsg)
                callback(false)
            },
            true)
    }

    private fun deletePrinter(printer: Printer): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Clearing newDriverPrinterList afterwards lets the next driver search list the
            // deleted device again.
            deletePrinterBlock(printer)
            resetDriverPrinterList()
        }
    }

    internal fun resetDriverPrinterList() {
        uiState.newDriverPrinterList.clear()
    }

    /**
     *  启用/禁用切换打印机
     */
    fun enableSwitchPrinter(printer: Printer) {
        // Any status other than DISABLE, including DISCONNECT, counts as enabled and leads to
        // disablePrinter.
        if (printer.statusCode == PrinterStatus.DISABLE.key) {
            enablePrinter(printer = printer)
        } else {
            disablePrinter(printer)
        }
    }

    /**
     * 打印机绑定
     */

    fun bindPrinter(printer: Printer, isInnerPrinter: Boolean = false) {
        fsLogger.debug("-=--------------=-=bindPrinter:" + Gson().toJson(printer))
        // A non-null id marks a stored printer, which is updated in place; otherwise the printer
        // is added and PrinterCenter is reloaded from Repository so it holds the stored copy.
        if (printer.id != null) {
            Repository.updatePrinter(printer)
            PrinterCenter.getInstance().updatePrinter(printer)
            updatePrintBindList()
        } else {
            Repository.addPrinter(printer)
            PrinterCenter.getInstance().updatePrinterList(Repository.getBindPrinterList())
            if (!printer.isDriverPrinter) {

                // New non-driver printers connect right away, while new driver printers only
                // refresh the list.
                doConnect(printer)
            } else {
                updatePrintBindList()
            }
        }
    }

    /**
     * 更新保存的列表
     */
    fun updatePrintBindList() {
        // The rebuilt list always has one more entry than PrinterCenter holds: a blank Printer
        // with a null id is appended at the end.
        val localPrinters = getPrinterList()
        uiState.printBindList.clear()
        uiState.printBindList.addAll(localPrinters.toMutableList())
        uiState.printBindList.add(
            Printer(null, "", "", "", 0, "", "", "", 0, 0, "")
        )
        // Reassigning a copy makes the state object change as well as the list contents.
        uiState = uiState.copy(printBindList = uiState.printBindList)
    }

    //连接打印机
    fun doConnect(printer: Printer) {
        // A printer shown as connected is first marked DISCONNECT, so the stale status is not
        // displayed while the new connection is made.
        setPrinterStatusDisconnect(printer)
        PrinterCenter.getInstance().setConnection(printer, doConnectCallback(printer,this))
    }

    private fun setPrinterStatusDisconnect(printer: Printer?) {
        printer ?: return
        // Only CONNECT moves to DISCONNECT; DISABLE and other codes are left alone.
        if (printer.statusCode == PrinterStatus.CONNECT.key) {
            printer.statusCode = PrinterStatus.DISCONNECT.key
            updateAndNotifySinglePrinterStatus(printer)
        }
    }

    /**
     * Order matters: updatePrintBindList reads from PrinterCenter, so it must run after
     * PrinterCenter has been updated.
     */
    private fun updateAndNotifySinglePrinterStatus(printer: Printer) {
        Repository.updatePrinter(printer)
        PrinterCenter.getInstance().updatePrinter(printer)
        updatePrintBindList()
    }

    /**
     * Builds one text group per stall category: each group starts with its label and joins stall
     * names with "/", and groups are separated by spaces. With ids "3,7,9", where 3 and 7 are cash
     * stalls A and B and 9 is a cook stall C, the result is "收银：A/B 后厨：C ".
     */
    fun getStallStr(stm: StallManageViewModel, stallIdStr: String?): StringBuilder {
        val stallIdList = stallIdStr?.split(",") ?: arrayListOf()

        val bindString = StringBuilder()

        // "".split(",") yields [""] rather than an empty list, so an empty string passes this
        // check; the blank token is then skipped inside the loop.
        if (stallIdList.isEmpty()) return bindString

        val cashTicketStallStr = StringBuilder()
        val cookTicketStallStr = StringBuilder()
        val labelTicketStallStr = StringBuilder()

        stallIdList.forEach { key ->
            if (key.isEmpty()) {
                return@forEach
            }
            // toInt throws NumberFormatException on a non-numeric token; ids with no matching
            // stall add nothing.
            val value = getStallById(stm = stm, id = key.toInt())
            if (value != null) {
                // The first matching category wins, checked in the order cash, cook, label, so a
                // stall appears in only one group.
                when {
                    value.cashTicketStall() -> {
                        if (cashTicketStallStr.isEmpty()) {
                            cashTicketStallStr.append("收银：${value.stallName}")
                        } else {
                            cashTicketStallStr.append("/" + value.stallName)
                        }
                    }

                    value.cookStall() -> {
                        if (cookTicketStallStr.isEmpty()) {
                            cookTicketStallStr.append("后厨：${value.stallName}")
                        } else {
                            cookTicketStallStr.append("/" + value.stallName)
                        }
                    }

                    value.labelStall() -> {
                        if (labelTicketStallStr.isEmpty()) {
                            labelTicketStallStr.append("标签：${value.stallName}")
                        } else {
                            labelTicketStallStr.append("/" + value.stallName)
                        }
                    }
                }
            }
        }
        if (cashTicketStallStr.isNotEmpty()) {

            bindString.append(cashTicketStallStr.toString())
            bindString.append(" ")
        }
        if (cookTicketStallStr.isNotEmpty()) {
            bindString.append(cookTicketStallStr.toString())
            bindString.append(" ")
        }
        if (labelTicketStallStr.isNotEmpty()) {
            bindString.append(labelTicketStallStr.toString())
        }
        return bindString
    }


    /**
     * 根据档口ID查询档口
     */
    fun getStallById(stm: StallManageViewModel, id: Int?): Stall? {
        // Searches the general, kitchen and tag stall lists in that order and returns the first id
        // match; null lists are skipped.
        if (id == null) return null
        val rsp = stm.uiState.stallListRsp.value
        rsp.stallList?.firstOrNull { it.id == id }?.let { return it }
        rsp.ktStallList?.firstOrNull { it.id == id }?.let { return it }
        rsp.tagStallList?.firstOrNull { it.id == id }?.let { return it }
        return null
    }



    /**
     * The screen is in edit mode when the settings bean carries a stored id.
     */
    fun isEditStatus(): Boolean {
        return uiState.printerSettingBean.value.id != null
    }
    /**
     * Restores the add form: empty name, a blank Printer, no type or brand checked, and the
     * hidden, non-clickable W40_30 width preset as checked.
     */
    fun resetData() {
        uiState.printName.value = ""
        uiState.printerBean.value = Printer(null, "", "", "", 0, "", "", "", 0, 0, "")
        uiState.printType = mutableStateListOf(
            DataCheck(title = PrinterType.SMALL_TICKET.value, isCheck = false),
            DataCheck(title = PrinterType.LABEL.value, isCheck = false)
        )
        uiState.printBrand = mutableStateListOf(
            DataCheck(title = PrinterBrand.XY.key, isCheck = false),
            DataCheck(title = PrinterBrand.SPRT.key, isCheck = false),
            DataCheck(title = PrinterBrand.MHT.key, isCheck = false)
        )
        uiState.printPaperWidth = mutableStateListOf(
            DataCheckVisible(title = PaperWidth.W58.key, isCheck = false, isClickable = true, isVisible = true),
            DataCheckVisible(title = PaperWidth.W80.key, isCheck = false, isClickable = true, isVisible = true),
            DataCheckVisible(title = PaperWidth.W40_30.key, isCheck = true, isClickable = false, isVisible = false)
        )
    }
}
