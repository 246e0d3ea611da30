/*
 * Maps the codes stored on a Printer, or sent to the server, to named constants; Printer's flags
 * compare its fields with these keys and values.
 */
package com.talvilia.printer.migration.print

/** [key] is the brand name stored on a printer, [value] the brand code the server knows. */
enum class PrinterBrand(@get:JvmName("key") val key: String, @get:JvmName("value") val value: Int) {
    MHT("MHT", 1), SPRT("SPRT", 2), XY("XY", 3), XBY("XBY", 4), ZJ("ZJ", 5), HS("HS", 6), AIBAO("AIBAO", 7),
    HY("HY", 8), DeLi("DeLi", 9), ZQ("ZQ", 10), RD("RD", 11), GB("GB", 12), BUILTIN("BUILTIN", 13),
    AoJia("AoJia", 14), FUKUN("FUKUN", 15);

    /**
     * The key and value getters are named key() and value() on the JVM, which leaves getKey() and
     * getValue() free for these functions.
     */
    fun getKey() = key
    fun getValue() = value
}

/** [key] is the printer's status code. */
enum class PrinterStatus(val key: Int, val value: String) {
    DISCONNECT(0, "已断开"), CONNECT(1, "已连接"), DISABLE(2, "已停用")
}

/** [key] is the printer's type code, [value] the name shown. */
enum class PrinterType(val key: Int, val value: String) {
    SMALL_TICKET(1, "小票打印机"), LABEL(2, "标签打印机")
}

/** [key] is the paper width stored on a printer. */
enum class PaperWidth(val key: String, val value: Int) {
    W58("58mm", 1), W80("80mm", 2), W40_30("40*30mm", 3)
}

/** How a printer is reached: [value] is stored on the printer. */
enum class PrinterInterfaceType(val value: Int) {
    /**
     * Compared with Printer.interfaceType.
     */
    NET(0), USB(1), DRIVER(2)
}
