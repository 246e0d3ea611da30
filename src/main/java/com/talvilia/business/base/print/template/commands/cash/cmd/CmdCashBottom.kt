/*
 * Writes the closing block of a cash receipt to a PrintBuilder, in call order: slogan, a blank
 * line, labeled shop address and phone rows, the shop QR code, and for the YJ menu type a scan QR
 * code with its caption. Each item depends on its own entry in the template's bottom setting
 * having isPrint true, and QR codes also need a non-null value. Text comes from BillStyleSetting
 * and the receipt in PrintData, and each item's font comes from getCmdFont with that entry and
 * Fontsize.normal.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * 底部小票信息
 */
class CmdCashBottom : IMenuPrintCommand {

    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {
        // Read once here; the per-item checks below test entries of this object, so an item whose
        // entry is null is skipped just as if isPrint were false.
        val bottomSetting = config.templateSetting?.bottomSetting
        // Without a bottom setting nothing in this section prints, not even the blank line.
        if (bottomSetting != null) {
            // 打印小票备注
            if (bottomSetting.slogan?.isPrint == true) {
                printer.text(
                    config.slogan,
                    Align.left,
                    getCmdFont(config.templateSetting?.bottomSetting?.slogan, Fontsize.normal),
                    Bold.normal
                )
            }
            // This blank line always prints when a bottom setting exists, whether or not the
            // slogan did.
            printer.emptyLine()
            // 打印门店地址
            if (bottomSetting.shopAddress?.isPrint == true) {
                // The label is fixed text, while the value comes from the shop settings in config
                // rather than from the receipt.
                printer.keyValue(
                    "门店地址",
                    config.shopAddress,
                    Align.left,
                    getCmdFont(config.templateSetting?.bottomSetting?.shopAddress, Fontsize.normal),
                    Bold.normal
                )
            }
            // 打印门店电话
            if (bottomSetting.shopPhone?.isPrint == true) {
                printer.keyValue(
                    "门店电话",
                    config.shopPhone,
                    Align.left,
                    getCmdFont(config.templateSetting?.bottomSetting?.shopPhone, Fontsize.normal),
                    Bold.normal
                )
            }

            // 打印二维码
            config.qrCode?.let {
                // Prints only when config.qrCode is non-null and the flag is true; if either is
                // missing, nothing takes its place.
                if (bottomSetting.qrCode?.isPrint == true) {
                    printer.qrCode(it)
                }
            }

            // 仅 YJ 类型打印
            if (menuType == MenuType.YJ) {
                // 打印小票上的扫码二维码
                printData.cashReceipt?.qrCodeNo?.let {
                    // Reached only for YJ, so for other menu types the receipt's qrCodeNo is
                    // ignored even when this flag is set.
                    if (bottomSetting.qrCodeNo?.isPrint == true) {
                        printer.qrCode(it)
                        // This caption prints only together with the QR code above it.
                        printer.text("扫码加菜或结账", Align.center, Fontsize.normal, Bold.normal)
                    }
                }
            }
        }
    }

    // 内容解析
    enum class ContentApi() {
        TEXT,
        KEY_VALUE
    }
}
