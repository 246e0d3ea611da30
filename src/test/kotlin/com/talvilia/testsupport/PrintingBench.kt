package com.talvilia.testsupport

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.getPrinterList
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.login.LoginViewModel
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.device.CPUUtils
import com.talvilia.pusher.MqttManager
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.Charset
import java.nio.file.Files

/**
 * A cashier logged in through the backend stand-in ([session]) whose pushes come through a local mosquitto broker,
 * with stand-in network printers (stubs/printer/fake_printer.py) added and bound to stalls as 打印 adds them.
 */
class PrintingBench(account: String, password: String) : AutoCloseable {
    /**
     * Every process started through start, stopped in close.
     */
    private val processes = mutableListOf<Process>()
    /**
     * Job folders, deleted in close.
     */
    private val dirs = mutableListOf<File>()
    /**
     * Maps each job folder to its printer's port and process, so whileOff can restart the printer
     * on the same port.
     */
    private val printers = mutableMapOf<File, Pair<Int, Process>>()
    private val mqttUrl: String
    val session: CashierSession

    init {
        val mqttPort = freePort()
        val mosquitto = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        // Blocks until the broker accepts connections.
        start(mqttPort, mosquitto, "-p", "$mqttPort")
        mqttUrl = "tcp://127.0.0.1:$mqttPort"
        System.setProperty("fs.mqtt.url", mqttUrl)
        session = CashierSession(account, password, env = mapOf("FS_MQTT_URL" to mqttUrl))
        PrinterCenter.instance.updatePrinterList(emptyList()) // a till started afresh: no printers of an earlier test
        // after login: the device is bound for pushes, the saved printers reconnect and the push client connects
        LoginViewModel().run { bindApp(); querySavedPrintersAndAutoConnect() }
    }

    private fun freePort() = ServerSocket(0).use { it.localPort }

    private fun start(port: Int, vararg command: String): Process {
        // Output is discarded, and the process is recorded before the wait so that close stops it
        // even if startup times out.
        val process = ProcessBuilder(*command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        processes += process
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for the port to accept TCP connections.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "${command.first()} did not start" }
            Thread.sleep(100)
        }
        return process
    }

    /**
     * A stand-in printer found by 打印's search, added as network receipt printer [name] (the first type, brand and
     * paper width) and bound to [stallIds]; the folder its jobs land in.
     */
    fun addPrinter(name: String, vararg stallIds: Int): File {
        // Each printer writes its jobs into its own temp folder.
        val jobs = Files.createTempDirectory("printer-jobs").toFile().also { dirs += it }
        val port = freePort()
        startPrinter(port, jobs)
        System.setProperty("printer.search.hosts", "127.0.0.1:$port")
        val vm = PrintManageViewModel()
        vm.doDiscovery()
        // Discovery runs asynchronously, so this waits for a result.
        session.await("the printer found") { vm.uiState.newPrinterList.isNotEmpty() }
        vm.addPrinter(vm.uiState.newPrinterList.first())
        vm.uiState.printName.value = name
        // The first type, brand and paper width are marked as chosen.
        vm.uiState.printType[0] = vm.uiState.printType[0].copy(isCheck = true)
        vm.uiState.printBrand[0] = vm.uiState.printBrand[0].copy(isCheck = true)
        vm.uiState.printPaperWidth[0] = vm.uiState.printPaperWidth[0].copy(isCheck = true)
        // addNext reports failure through its callback, and check turns that into an exception.
        vm.addNext { ok, msg -> check(ok) { msg } }
        var bound = false
        vm.bindPrinterStall(stallIds.toSet(), vm.uiState.printerBean.value) { bound = it }
        // Binding is complete only when the callback reports success and the backend's bind list
        // has the printer's name.
        session.await("$name bound") { bound && Repository.getBindPrinterList(true).any { it.deviceName == name } }
        vm.querySavedPrintersAndAutoConnect()
        // Waits for the reconnect to mark this printer as connected in PrinterCenter.
        session.await("$name connected") { PrinterCenter.instance.getPrinterList().any { it?.deviceName == name && it.isConnectStatus } }
        return jobs
    }

    /** Runs [offline] with the stand-in printer of [jobs] switched off, then switches it on again. */
    fun whileOff(jobs: File, offline: () -> Unit) {
        // getValue throws if the folder did not come from addPrinter.
        val (port, process) = printers.getValue(jobs)
        process.destroy()
        // Waiting for exit frees the port before the restart.
        process.waitFor()
        offline()
        startPrinter(port, jobs)
    }

    private fun startPrinter(port: Int, jobs: File) {
        // Replaces this folder's map entry with the new process. The process is also added to
        // processes, so close stops it.
        printers[jobs] = port to start(port, "python3", "stubs/printer/fake_printer.py", "$port", jobs.path)
    }

    /** Waits until the push client takes this device's pushes: a probe published on its topic has reached the program. */
    fun awaitPushes() {
        // A unique client id keeps repeated probes from replacing one another on the broker.
        val probe = MqttClient(mqttUrl, "probe-${System.nanoTime()}", MemoryPersistence())
        probe.connect()
        val text = "probe ${System.nanoTime()}"
        session.await("the push client") {
            // The probe is republished each round, because the push client may not have subscribed
            // yet and the messages are not retained.
            probe.publish(MqttManager.topicOf(CPUUtils.uuid), text.toByteArray(), 1, false)
            Thread.sleep(200)
            // The push handler stores what it received under KEY_PUSH_HANDLE, so finding the probe
            // text there shows delivery.
            text in DataStoreUtils.readStringData(Repository.KEY_PUSH_HANDLE, "")
        }
        probe.disconnect()
        probe.close()
    }

    /** The jobs a stand-in printer got, in order, as text. */
    fun printed(jobs: File): List<String> = jobs.listFiles()!!.sortedBy { it.name.filter(Char::isDigit).toInt() }
        .map { String(it.readBytes(), Charset.forName("GBK")) }

    override fun close() {
        MqttManager.disconnectCurrentClient()
        System.clearProperty("fs.mqtt.url")
        System.clearProperty("printer.search.hosts")
        session.close()
        processes.forEach { it.destroy() }
        dirs.forEach { it.deleteRecursively() }
    }
}
