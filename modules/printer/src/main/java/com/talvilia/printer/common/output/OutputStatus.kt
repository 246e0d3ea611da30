/*
 * BasePrinterOutput reports only SUCCESS and ERROR; each value carries its own Chinese text in
 * message.
 */
package com.talvilia.printer.common.output

/** How a print job ended; [message] is shown to the cashier and reported. */
enum class OutputStatus(val message: String) {
    SUCCESS("打印成功"),
    ERROR("打印失败，请检查打印机连接"),
    ERROR_QUERY_PRINTER_STATE("查询打印机状态失败"),
    ERROR_DRIVER_STATE("驱动打印机不可用"),
    ERROR_DRIVER_GEN_IMAGE("驱动打印生成图片失败"),
}
