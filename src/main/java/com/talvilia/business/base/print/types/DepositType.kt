/*
 * Builds the print jobs for a deposit receipt and a deposit refund receipt from a DepositReceipt
 * and the matching bill settings from BillSettingUtil. Each function creates one PrintBuilder and
 * turns the payment list into two-column table rows. It then walks fixed sections in order: logo
 * and title, deposit details, payment table and total, a barcode block (deposit only), and a
 * footer. Each item prints only when its template entry exists and has isPrint set, so a missing
 * section setting drops that whole section, while the separator lines between sections are always
 * emitted. The builder is finished with a blank line and end().
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.DepositReceipt
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

import java.io.File

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

/**
 * 押金
 */
fun printDepositReceipt(
    msgId: String,
    depositReceipt: DepositReceipt,
    redo: Boolean
): PrintBuilder {
    // msgId and redo are only passed through to the builder; every block below calls this same
    // instance in turn, so the order of the blocks is the order of calls the builder receives.
    val mPrintBuilder = PrintBuilder.newInstance(msgId, redo)

    // setting holds the shop-level values used in the footer (slogan, address, phone, QR content),
    // while templateSetting decides which items print and with what font size.
    val setting = BillSettingUtil.getDepositSetting()
    val templateSetting = BillSettingUtil.getDepositSetting().templateSetting
    // Any of these may be null; the ?. chains below then skip every item in that group without
    // error.
    val baseSetting = templateSetting?.baseSetting
    val payInfoSetting = templateSetting?.payInfoSetting
    val barCodeSetting = templateSetting?.barCodeSetting
    val bottomSetting = templateSetting?.bottomSetting

    // The type string is spliced into several labels, so one function serves every deposit type: a
    // type string T gives the title T凭证 and the key T编号.
    val depositTypeString = depositReceipt.typeString

    // Each payment becomes one row of [type name, amount formatted by AmountUtil.changeF2Y], so
    // two payments give a two-row table. A null payInfoList leaves the list empty, and a null type
    // name or amount in any entry throws NullPointerException, aborting the whole receipt.
    val tableList: ArrayList<Array<String>> = arrayListOf()
    depositReceipt.payInfoList?.forEach {
        tableList.add(
            arrayOf(
                it.paymentTypeString!!,
                it.paymentAmount!!.let { amount -> AmountUtil.changeF2Y((amount.toDouble())) }
            )
        )
    }

    // 1.0 门店Logo
    baseSetting?.shopLogo?.let {
        if (it.isPrint) {
            try {
                // The logo is always read from logo.png in the user's home directory, not from the
                // settings. Any exception in this block, such as readBytes on a missing file, is
                // caught below, so the rest of the receipt still prints without the logo.
                val file = File(System.getProperty("user.home") + "/logo.png")
                val bitmap =Bitmap.makeFromImage(Image.makeFromEncoded(file.readBytes()))
                fsLogger.debug("bitmap->"+bitmap)
                fsLogger.debug("bitmapFile->"+file)
                mPrintBuilder.bitmap(bitmap, file)
            } catch (err:Exception){
                err.printStackTrace()
            }
        }
    }
    // 1.1 收款凭证
    baseSetting?.ticketName?.let { ticketName ->
        if (ticketName.isPrint) {
            mPrintBuilder.text(
                "${depositTypeString}凭证",
                Align.center,
                ticketName.fontSize,
                Bold.normal
            )
        }
    }

    // 1.2 收款人名称
    baseSetting?.shopName?.let {
        if (it.isPrint) {
            mPrintBuilder.text(
                depositReceipt.shopName,
                Align.center,
                it.fontSize,
                Bold.normal
            )
        }
    }

    // Separators are printed unconditionally, so if every item of a section is disabled, two lines
    // end up adjacent.
    mPrintBuilder.line()

    // 2.1 押金编号
    baseSetting?.depositNo?.let { depositNo ->
        if (depositNo.isPrint) {
            mPrintBuilder.keyValue(
                "${depositTypeString}编号",
                depositReceipt.depositNo,
                Align.left,
                depositNo.fontSize
            )
        }
    }

    // 2.2 纸质票据号
    baseSetting?.paperReceiptNo?.let { paperReceiptNo ->
        if (paperReceiptNo.isPrint) {
            mPrintBuilder.keyValue(
                "纸质票据号",
                depositReceipt.paperReceiptNo,
                Align.left,
                paperReceiptNo.fontSize
            )
        }
    }

    // 2.3 押金类型
    baseSetting?.depositTypeString?.let { depositTypeItem ->
        if (depositTypeItem.isPrint) {
            // Both key and value come from typeString, so the key reads T类型 and the value is T
            // itself.
            mPrintBuilder.keyValue(
                "${depositTypeString}类型",
                depositReceipt.typeString,
                Align.left,
                depositTypeItem.fontSize
            )
        }
    }

    // 2.4 押金备注
    baseSetting?.depositRemark?.let { depositRemark ->
        if (depositRemark.isPrint) {
            mPrintBuilder.keyValue(
                "${depositTypeString}备注",
                depositReceipt.depositRemark,
                Align.left,
                depositRemark.fontSize
            )
        }
    }

    // 2.5 客户姓名
    baseSetting?.customerName?.let { customerName ->
        if (customerName.isPrint) {
            mPrintBuilder.keyValue(
                "客户姓名",
                depositReceipt.customerName,
                Align.left,
                customerName.fontSize
            )
        }
    }

    // 2.6 手机号
    baseSetting?.phone?.let { phone ->
        if (phone.isPrint) {
            mPrintBuilder.keyValue(
                "手机号",
                depositReceipt.phone,
                Align.left,
                phone.fontSize
            )
        }
    }

    mPrintBuilder.line()

    // 3.1 支付方式
    payInfoSetting?.paymentType?.let { paymentType ->
        if (paymentType.isPrint) {
            // When the payment list was null or empty, this still passes an empty table to
            // table().
            mPrintBuilder.table(tableList, paymentType.fontSize)
        }
    }

    // 3.2 收款合计
    payInfoSetting?.totalAmount?.let { totalAmount ->
        if (totalAmount.isPrint) {
            // The total is a separate one-row table formatted the same way as the rows. Unlike the
            // rows, totalAmount is dereferenced only when this item is enabled, so a null total
            // throws only if it is printed.
            mPrintBuilder.table(
                arrayListOf(
                    arrayOf(
                        "收款合计",
                        depositReceipt.totalAmount!!.let { amount -> AmountUtil.changeF2Y((amount.toDouble())) }
                    )
                ), totalAmount.fontSize
            )
        }
    }

    mPrintBuilder.line()

    // 4.0 条码
    barCodeSetting?.let { barCodeSeting ->
        barCodeSeting.barCode?.let { barCode ->
            if (barCode.isPrint) {
                // The heading is printed before the barcode. depositNo!! then throws if the number
                // is null, so a barcode can only be printed for a receipt that has a deposit
                // number.
                mPrintBuilder.text(
                    "${depositTypeString}条码",
                    Align.center,
                    barCode.fontSize,
                    Bold.normal
                )
                val code = depositReceipt.depositNo!!
                mPrintBuilder.oneCode(code)
            }
        }
        // 4.1 押金编号文字显示
        barCodeSeting.depositNoForBarCode?.let { depositNoForBarCode ->
            if (depositNoForBarCode.isPrint) {
                // The plain-text deposit number has its own switch and prints even when the
                // barcode itself is disabled, as long as barCodeSetting exists.
                mPrintBuilder.text(
                    depositReceipt.depositNo,
                    Align.center,
                    depositNoForBarCode.fontSize,
                    Bold.normal
                )
            }
        }
    }

    mPrintBuilder.line()

    // Footer items print only when bottomSetting exists. Cashier and finish time come from the
    // receipt, while slogan, address, phone and QR content come from the shop-level setting.
    bottomSetting?.let { bottomSetting ->

        // 5.0 收款人
        bottomSetting.cashier?.let { depositCashier ->
            if (depositCashier.isPrint) {
                mPrintBuilder.keyValue(
                    "${depositTypeString}收款人",
                    depositReceipt.cashier,
                    Align.left,
                    depositCashier.fontSize
                )
            }
        }

        // 5.1 收款时间
        bottomSetting.finishTime?.let { finishTime ->
            if (finishTime.isPrint) {
                mPrintBuilder.keyValue("收款时间", depositReceipt.finishTime, Align.left, finishTime.fontSize)
            }
        }

        // 5.2 标语
        bottomSetting.slogan?.let { slogan ->
            if (slogan.isPrint) {
                // The slogan font is resolved by getCmdFont from the same slogan item with
                // Fontsize.normal as the second argument, instead of reading slogan.fontSize
                // directly like the items above.
                mPrintBuilder.text(
                    setting.slogan,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.slogan,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }

        // This blank line is added whenever bottomSetting exists, whether or not the slogan
        // printed.
        mPrintBuilder.emptyLine()

        // 5.3 门店地址
        bottomSetting.shopAddress?.let { shopAddress ->
            if (shopAddress.isPrint) {
                mPrintBuilder.keyValue(
                    "门店地址",
                    setting.shopAddress,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.shopAddress,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }

        // 5.4 门店电话
        bottomSetting.shopPhone?.let { shopPhone ->
            if (shopPhone.isPrint) {
                mPrintBuilder.keyValue(
                    "门店电话",
                    setting.shopPhone,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.shopPhone,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }

        // 5.5 二维码
        bottomSetting.qrCode?.let { qrCode ->
            if (qrCode.isPrint) {
                // The QR code needs both the switch and a non-null setting.qrCode; if either is
                // missing, nothing is printed and no error occurs.
                setting.qrCode?.let { qrCodeImgUrl -> mPrintBuilder.qrCode(qrCodeImgUrl) }
            }
        }

    }

    // A trailing blank line is added before end(), and the result of end() is what the caller
    // receives.
    return mPrintBuilder.emptyLine().end()
}

/**
 * 押金退款
 */
fun printDepositRefundReceipt(
    msgId: String,
    depositReceipt: DepositReceipt,
    redo: Boolean
): PrintBuilder {
    // Same builder setup as the deposit receipt; the sections below mirror it but read the refund
    // settings and have no barcode block.
    val mPrintBuilder = PrintBuilder.newInstance(msgId, redo)

    val depositTypeString = depositReceipt.typeString

    // Built exactly as in printDepositReceipt, with the same null rules: an absent list gives no
    // rows, and a null type name or amount in any entry throws.
    val tableList: ArrayList<Array<String>> = arrayListOf()
    depositReceipt.payInfoList?.forEach {
        tableList.add(
            arrayOf(
                it.paymentTypeString!!,
                it.paymentAmount!!.let { amount -> AmountUtil.changeF2Y((amount.toDouble())) }
            )
        )
    }

    // Here setting is fetched once and reused. payInfoSetting is bound to refundInfoSetting, so
    // the same payment-table code below reads the refund switches.
    val setting = BillSettingUtil.getDepositRefundSetting()
    val templateSetting = setting.templateSetting
    val baseSetting = templateSetting?.baseSetting
    val payInfoSetting = templateSetting?.refundInfoSetting
    val bottomSetting = templateSetting?.bottomSetting

    // Same fixed logo path and catch-all as the deposit receipt; a failure only drops the logo.
    baseSetting?.shopLogo?.let {
        if (it.isPrint) {
            try {
                val file = File(System.getProperty("user.home") + "/logo.png")
                val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(file.readBytes()))
                fsLogger.debug("bitmap->"+bitmap)
                fsLogger.debug("bitmapFile->"+file)
                mPrintBuilder.bitmap(bitmap, file)
            } catch (err:Exception){
                err.printStackTrace()
            }
        }
    }
    // 退款凭证
    baseSetting?.ticketName?.let { ticketName ->
        if (ticketName.isPrint) {
            // The title is the type string plus the refund-voucher suffix, e.g. T gives T退款凭证.
            mPrintBuilder.text(
                "${depositTypeString}退款凭证",
                Align.center,
                ticketName.fontSize,
                Bold.normal
            )
        }
    }

    // 收款人名称
    baseSetting?.shopName?.let {
        if (it.isPrint) {
            mPrintBuilder.text(
                depositReceipt.shopName,
                Align.center,
                it.fontSize,
                Bold.normal
            )
        }
    }

    mPrintBuilder.line()

    // 2.1 押金编号
    baseSetting?.depositNo?.let { depositNo ->
        if (depositNo.isPrint) {
            mPrintBuilder.keyValue(
                "${depositTypeString}编号",
                depositReceipt.depositNo,
                Align.left,
                depositNo.fontSize
            )
        }
    }

    // 2.2 纸质票据号
    baseSetting?.paperReceiptNo?.let { paperReceiptNo ->
        if (paperReceiptNo.isPrint) {
            mPrintBuilder.keyValue(
                "纸质票据号",
                depositReceipt.paperReceiptNo,
                Align.left,
                paperReceiptNo.fontSize
            )
        }
    }

    // 2.3 押金类型
    baseSetting?.depositTypeString?.let { depositTypeItem ->
        if (depositTypeItem.isPrint) {
            mPrintBuilder.keyValue(
                "${depositTypeString}类型",
                depositReceipt.typeString,
                Align.left,
                depositTypeItem.fontSize
            )
        }
    }

    // 2.4 押金备注
    baseSetting?.depositRemark?.let { depositRemark ->
        if (depositRemark.isPrint) {
            mPrintBuilder.keyValue(
                "${depositTypeString}备注",
                depositReceipt.depositRemark,
                Align.left,
                depositRemark.fontSize
            )
        }
    }

    // 2.5 客户姓名
    baseSetting?.customerName?.let { customerName ->
        if (customerName.isPrint) {
            mPrintBuilder.keyValue(
                "客户姓名",
                depositReceipt.customerName,
                Align.left,
                customerName.fontSize
            )
        }
    }

    // 2.6 手机号
    baseSetting?.phone?.let { phone ->
        if (phone.isPrint) {
            mPrintBuilder.keyValue(
                "手机号",
                depositReceipt.phone,
                Align.left,
                phone.fontSize
            )
        }
    }

    mPrintBuilder.line()

    // 3.1 支付方式
    payInfoSetting?.paymentType?.let { paymentType ->
        if (paymentType.isPrint) {
            mPrintBuilder.table(tableList, paymentType.fontSize)
        }
    }

    // 3.2 退款合计
    payInfoSetting?.totalAmount?.let { totalAmount ->
        if (totalAmount.isPrint) {
            // Same one-row table as the deposit total but with a refund label; totalAmount is
            // dereferenced only when this item prints.
            mPrintBuilder.table(
                arrayListOf(
                    arrayOf(
                        "退款合计",
                        depositReceipt.totalAmount!!.let { amount -> AmountUtil.changeF2Y((amount.toDouble())) }
                    )
                ), totalAmount.fontSize
            )
        }
    }


    mPrintBuilder.line()

    // Unlike the deposit receipt, the footer starts with refund reason, refund cashier and refund
    // time, and no separator or barcode precedes it beyond the line above.
    bottomSetting?.let { bottomSetting ->

        bottomSetting.refundReason?.let { refundReason ->
            if (refundReason.isPrint) {
                mPrintBuilder.keyValue("退款原因", depositReceipt.refundReason, Align.left, refundReason.fontSize)
            }
        }

        bottomSetting.refundCashier?.let { refundCashier ->
            if (refundCashier.isPrint) {
                // The refund cashier and refund time print the receipt's ordinary cashier and
                // finishTime fields; only the labels and switches differ from the deposit receipt.
                mPrintBuilder.keyValue("退款人", depositReceipt.cashier, Align.left, refundCashier.fontSize)
            }
        }

        bottomSetting.refundFinishTime?.let { refundFinishTime ->
            if (refundFinishTime.isPrint) {
                mPrintBuilder.keyValue("退款时间", depositReceipt.finishTime, Align.left, refundFinishTime.fontSize)
            }
        }


        // 标语
        bottomSetting.slogan?.let { slogan ->
            if (slogan.isPrint) {
                // Slogan text comes from the refund setting, with its font resolved through
                // getCmdFont as in the deposit receipt.
                mPrintBuilder.text(
                    setting.slogan,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.slogan,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }
        // Added whenever bottomSetting exists, whether or not the slogan printed.
        mPrintBuilder.emptyLine()

        // 门店地址
        bottomSetting.shopAddress?.let { shopAddress ->
            if (shopAddress.isPrint) {
                mPrintBuilder.keyValue(
                    "门店地址",
                    setting.shopAddress,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.shopAddress,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }

        // 门店电话
        bottomSetting.shopPhone?.let { shopPhone ->
            if (shopPhone.isPrint) {
                mPrintBuilder.keyValue(
                    "门店电话",
                    setting.shopPhone,
                    Align.left,
                    getCmdFont(
                        setting?.templateSetting?.bottomSetting?.shopPhone,
                        Fontsize.normal
                    ),
                    Bold.normal
                )
            }
        }

        // 二维码
        bottomSetting.qrCode?.let { qrCode ->
            if (qrCode.isPrint) {
                // Prints only when the switch is on and setting.qrCode is non-null.
                setting.qrCode?.let { qrCodeUrl -> mPrintBuilder.qrCode(qrCodeUrl) }
            }
        }

    }

    // Finishes with a blank line and end(), as the deposit receipt does.
    return mPrintBuilder.emptyLine().end()
}
