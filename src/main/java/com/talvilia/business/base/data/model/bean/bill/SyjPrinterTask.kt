/*
 * Holds one print job: the shop, stall, printer and device it is sent to, the order, take and
 * table numbers, the content to print, its type codes, and the push and print results. printType
 * holds a PrintType.type value and printResult holds a PrintResult.code value. Every property can
 * be changed, and each starts as zero, null or false until it is filled in.
 */
package com.talvilia.business.base.data.model.bean.bill

import java.util.Date

class SyjPrinterTask {

    /**
     * 基本信息表主键
     */
    var id: Long = 0

    /**
     * 商铺id
     */
    var shopId: Int = 0

    /**
     * 创建时间
     */
    var createTime: Date? = null

    /**
     * 更新时间
     */
    var updateTime: Date? = null

    /**
     * 档口id
     */
    var stallId: Int? = null

    /**
     * 打印机主键
     */
    var syjPrinterId: Int? = null

    /**
     * 设备码
     */
    var syjDeviceId: String? = null

    /**
     * 订单编号
     */
    var orderNo: String? = null

    /**
     * 取餐号
     */
    var takeNo: String? = null

    /**
     * 桌号
     */
    var tableNo: String? = null

    /**
     * 餐卡号码
     */
    var mealCardNo: String? = null

    /**
     * 打印内容
     */
    var content: String? = null

    /**
     * 打印类型
     * @see PrintType
     */
    var printType: Int? = null

    /**
     * 小票类型
     * @see TicketType
     */
    var ticketType: Int? = null

    /**
     * 推送设备结果
     */
    var tpnsResult: Int? = null

    /**
     * 打印结果（0未接收，1已接收，2打印成功，3打印失败）
     */
    var printResult: Int? = null

    var isRetry = false

    /**
     * 换岗交班是否登出标识
     */
    var isHandoverLogoutFlag = false

    /**
     * 是否修改过打印类型
     */
    var isDoUpdate = false

    /**
     * 打印结果（0未接收，1已接收，2打印成功，3打印失败）
     */
    enum class PrintResult(
        val code: Int,
        val desc: String
    ) {
        /**
         * These codes match the values documented on printResult, so that field can be compared
         * with code; for example, 2 means PRINT_SUCCESS.
         */
        NOT_RECEIVED(0, "未接收"),
        RECEIVED(1, "已接收"),
        PRINT_SUCCESS(2, "打印成功"),
        PRINT_FAIL(3, "打印失败")
    }
}
