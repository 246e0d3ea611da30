/*
 * Holds one printer's stored record and derives from its codes the yes/no facts the print code
 * branches on. Each derived flag compares a nullable field with a key or value of the enums in
 * PrinterEnums, so a null field makes the flag false. The one exception is isEnable, which is true
 * for every status but DISABLE.
 */
package com.talvilia.printer.migration.entity

import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterStatus
import com.talvilia.printer.migration.print.PrinterType

/**
 * A printer the cashier knows. [deviceId] identifies the device: the print service name of a
 * driver printer, the device file of a USB printer, "ip:port" of a network printer. [deviceName]
 * is the name the shop gives it, and the key its print jobs are sent under. A network printer's IP
 * address is in [productName], its TCP port in [port] (9100 when not set).
 */
data class Printer(
    var id: Long?,
    var deviceId: String?,
    var deviceName: String?,
    var brandName: String?,
    var typeCode: Int?,
    var paperWidth: String?,
    var productName: String?,
    var selectModelName: String?,
    var statusCode: Int?,
    var interfaceType: Int?,
    var stallId: String?,
    var port: Int = DEFAULT_PORT,
    var printBeepCount: Int = 0,
) {
    val isDriverPrinter get() = interfaceType == PrinterInterfaceType.DRIVER.value
    val isNetPrinter get() = interfaceType == PrinterInterfaceType.NET.value
    val isLabel get() = typeCode == PrinterType.LABEL.key
    val isPaperWidth58 get() = paperWidth == PaperWidth.W58.key
    /**
     * A null status counts as enabled; only DISABLE turns it off.
     */
    val isEnable get() = statusCode != PrinterStatus.DISABLE.key
    val isConnectStatus get() = statusCode == PrinterStatus.CONNECT.key
    val isDisableStatus get() = statusCode == PrinterStatus.DISABLE.key

    /** The TCP port; a printer read back from storage written before the port existed has 0. */
    val netPort get() = if (port > 0) port else DEFAULT_PORT

    fun isUsbPrinter() = interfaceType == PrinterInterfaceType.USB.value

    /**
     * A property named isNetPrinter already compiles to a JVM getter isNetPrinter(), so this
     * function needs another JVM name. The same clash with the property getters and the statusCode
     * setter sets the JVM names of the functions below.
     */
    @JvmName("isNetPrinterFun")
    fun isNetPrinter() = isNetPrinter

    @JvmName("isDriverPrinterFun")
    fun isDriverPrinter() = isDriverPrinter

    @JvmName("getDeviceNameFun")
    fun getDeviceName() = deviceName

    @JvmName("getTypeCodeFun")
    fun getTypeCode() = typeCode

    @JvmName("getBrandNameFun")
    fun getBrandName() = brandName

    @JvmName("getPaperWidthFun")
    fun getPaperWidth() = paperWidth

    @JvmName("getProductNameFun")
    fun getProductName() = productName

    @JvmName("setStatusCodeFun")
    fun setStatusCode(code: Int?) {
        statusCode = code
    }

    companion object {
        const val DEFAULT_PORT = 9100
    }
}
