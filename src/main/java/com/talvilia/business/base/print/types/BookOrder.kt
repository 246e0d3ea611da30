/*
 * Builds the print commands for a table-booking receipt from a BookReceipt, with each optional
 * part switched on or off by the pre-order bill style settings in BillSettingUtil.preOrderSetting.
 * One PrintBuilder is created from the message id and redo flag, then commands are appended
 * strictly top to bottom: logo, title and shop name, a separator, the booking fields, another
 * separator, operator and print time, then the footer. A field prints only when its setting object
 * exists and its isPrint flag is true, so a null template drops every such line. The builder is
 * finished with an empty line and end() and returned.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintBaseSetting
import com.talvilia.business.base.data.model.bean.print.PrintBottomSetting
import com.talvilia.business.base.data.model.bean.print.PrintTemplateSetting
import com.talvilia.business.base.print.BookReceipt
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

import java.io.File

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

fun printBookReceipt(msgId: String, bookReceipt: BookReceipt, redo: Boolean): PrintBuilder {
    val cmds = PrintBuilder.newInstance(msgId, redo)
    // Each table entry adds region(tableNos) plus a space, so regions A with "1,2" and B with "5"
    // give "A(1,2) B(5) " with a trailing space; a null list leaves the text empty.
    var tableInfo = ""
    bookReceipt.tableInfoList?.forEach {
        tableInfo += it.region + "(" + it.tableNos + ") "
    }

    // The template and its base and bottom parts are all nullable; every later check uses let or
    // compares with true, so missing parts are skipped without error.
    val orderSetting: BillStyleSetting = BillSettingUtil.preOrderSetting
    val setting: PrintTemplateSetting? = orderSetting.templateSetting
    val baseSetting: PrintBaseSetting? = setting?.baseSetting
    val bottomSetting: PrintBottomSetting? = setting?.bottomSetting
// logo
    if (baseSetting?.shopLogo?.isPrint == true) { // 打印logo
        try {
            // The logo comes from logo.png in the user's home directory; a missing or undecodable
            // file throws, the catch below only prints the trace, and the receipt goes on without
            // a logo.
            val bitmapFile = File(System.getProperty("user.home")+"/logo.png")
            val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes()))
            fsLogger.debug("bitmap->" + bitmap)
            fsLogger.debug("bitmapFile->" + bitmapFile)
            cmds.bitmap(bitmap, bitmapFile)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
    baseSetting?.ticketName?.let { ticketName ->
        if (ticketName.isPrint) {
            // The title carries the booking state text in parentheses after the fixed heading.
            cmds.text(
                "预订单(${bookReceipt.bookStateString})",
                Align.center, ticketName.fontSize, Bold.normal
            )
        }
    }

    baseSetting?.shopName?.let { shopName ->
        if (shopName.isPrint) {
            cmds.text(
                bookReceipt.shopName,
                Align.center, shopName.fontSize, Bold.normal
            )
        }
    }
    // This separator is printed whatever the settings are.
    cmds.line()
    // 预订用餐时间
    baseSetting?.bookTime?.let {
        if (it.isPrint) {
            cmds.keyValue("预订用餐时间", bookReceipt.bookTime, Align.left, it.fontSize)
        }
    }
    // 预订单号
    baseSetting?.bookNo?.let {
        if (it.isPrint) {
            cmds.keyValue("预订单号", bookReceipt.bookNo, Align.left, it.fontSize)
        }
    }
    // 顾客姓名
    baseSetting?.customerName?.let {
        if (it.isPrint) {
            cmds.keyValue("顾客姓名", bookReceipt.customerName, Align.left, it.fontSize)
        }
    }
    // 预订桌数
    baseSetting?.tableCount?.let {
        if (it.isPrint) {
            cmds.keyValue("预订桌数", "${bookReceipt.tableCount}桌", Align.left, it.fontSize)
        }
    }
    // 桌台信息
    baseSetting?.tableInfo?.let {
        if (it.isPrint) {
            // Uses the table text joined above rather than a field of the receipt.
            cmds.keyValue("桌台信息", tableInfo, Align.left,it.fontSize)
        }
    }

    // 预订创建时间
    baseSetting?.bookCreateTime?.let {
        if (it.isPrint) {
            cmds.keyValue("预订创建时间", bookReceipt.bookCreateTime, Align.left, it.fontSize)
        }
    }
    // 退订时间
    baseSetting?.bookRefundTime?.let {
        if (it.isPrint) {
            cmds.keyValue("退订时间", bookReceipt.bookRefundTime, Align.left, it.fontSize)
        }
    }
    // 退订原因
    baseSetting?.bookRefundReason?.let {
        if (it.isPrint) {
            cmds.keyValue("退订原因", bookReceipt.bookRefundReason, Align.left, it.fontSize)
        }
    }
    // 备注
    baseSetting?.bookRemark?.let {
        if (it.isPrint) {
            cmds.keyValue("备注", bookReceipt.bookRemark, Align.left, it.fontSize)
        }
    }
    cmds.line()
    bottomSetting?.operator?.let{
        if(it.isPrint){
            cmds.keyValue("操作人",bookReceipt.operator, Align.left, it.fontSize)

        }
    }
    bottomSetting?.printTime?.let{
        if(it.isPrint){
            // The time printed is when this builder runs, not any time stored on the booking.
            cmds.keyValue("打印时间",DateUtil.getStringDate(), Align.left, it.fontSize)

        }
    }
    // 页尾配置settings
    setting?.bottomSetting?.let { bottomSetting ->
        // 宣传语
        bottomSetting.slogan?.let { slogan ->
            if (slogan.isPrint == true){
                // Slogan text and font settings come from orderSetting, not from the receipt;
                // getCmdFont gets the slogan setting and Fontsize.normal.
                cmds.text(
                    orderSetting.slogan, Align.left,
                    getCmdFont(orderSetting.templateSetting?.bottomSetting?.slogan, Fontsize.normal),
                    Bold.normal
                )
            }
        }
        // This blank line is added whenever the bottom setting exists, even if the slogan is
        // hidden.
        cmds.emptyLine()
        // 门店地址
        bottomSetting.shopAddress?.let {
            if (it.isPrint){
                cmds.keyValue(
                    "门店地址", orderSetting.shopAddress, Align.left,
                    getCmdFont(orderSetting.templateSetting?.bottomSetting?.shopAddress, Fontsize.normal),
                    Bold.normal
                )
            }
        }
        // 门店电话
        bottomSetting.shopPhone?.let {
            if (it.isPrint){
                cmds.keyValue(
                    "门店电话", orderSetting.shopPhone, Align.left,
                    getCmdFont(orderSetting.templateSetting?.bottomSetting?.shopPhone, Fontsize.normal),
                    Bold.normal
                )
            }
        }
        // 二维码
        bottomSetting.qrCode?.let {
            if (it.isPrint){
                // The QR code needs both the isPrint flag and a non-null qrCode value in
                // orderSetting.
                orderSetting.qrCode?.let { code -> cmds.qrCode(code) }
            }
        }
    }
    // The closing empty line is chained into end(), and that result is returned to the caller.
    return cmds.emptyLine().end()
}
