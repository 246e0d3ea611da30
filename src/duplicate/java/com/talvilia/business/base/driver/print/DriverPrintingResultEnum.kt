package com.talvilia.business.base.driver.print

/**
 * 驱动打印结果 枚举
 */
enum class DriverPrintingResultEnum(private val value: Int) {
    //打印成功
    SUCCESS(0),

    //打印机未连接
    NO_PRINTER(1),

    //打印失败
    FAILURE(2)

}
