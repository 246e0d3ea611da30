/*
 * Groups the footer display settings of a printed ticket, with one nullable PrintItemSetting for
 * each element: ordering and printing details, shop contact, refund details, QR code and a
 * separator line. The only method written here is copyValue, which returns a new
 * PrintBottomSetting whose fields are each the result of buildPrintItemSetting on the matching
 * field. As a data class, its equality compares all seventeen fields.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * Every field defaults to null, so an instance can be created with none of them given.
 */
data class PrintBottomSetting(
        var orderUser: PrintItemSetting? = null,        //点餐用户显示
        var orderTime: PrintItemSetting? = null,        //点餐时间显示
        var printUser: PrintItemSetting? = null,        //打印用户显示
        var printTime: PrintItemSetting? = null,        //打印时间显示
        var slogan: PrintItemSetting? = null,           //商家标语（页脚）显示
        var shopAddress: PrintItemSetting? = null,      //商家地址显示
        var shopPhone: PrintItemSetting? = null,        //商家电话显示
        var qrCode: PrintItemSetting? = null,           //二维码名称显示
        var orderNo: PrintItemSetting? = null,           //流水号显示
        var cashier: PrintItemSetting? = null,           //收银员显示
        var finishTime: PrintItemSetting? = null,        //完成结算时间显示
        var refundReason: PrintItemSetting? = null,        //退单原因显示
        var refundCashier: PrintItemSetting? = null,        //退单收银员显示
        var refundFinishTime: PrintItemSetting? = null,        //退单完成时间显示
        var operator: PrintItemSetting? = null,        // 操作人显示
        var qrCodeNo: PrintItemSetting? = null,        //二维码编号显示
        var bottomSettingLine1: PrintItemSetting? = null   // 横线
) : BasePrintModule<PrintBottomSetting>(), Serializable {
    /**
     * Arguments are passed by position, so they must stay in the constructor's field order. A
     * field appended to the constructor but not passed here falls back to its null default in the
     * result.
     */
    override fun copyValue(): PrintBottomSetting = PrintBottomSetting(
            buildPrintItemSetting(orderUser),
            buildPrintItemSetting(orderTime),
            buildPrintItemSetting(printUser),
            buildPrintItemSetting(printTime),
            buildPrintItemSetting(slogan),
            buildPrintItemSetting(shopAddress),
            buildPrintItemSetting(shopPhone),
            buildPrintItemSetting(qrCode),
            buildPrintItemSetting(orderNo),
            buildPrintItemSetting(cashier),
            buildPrintItemSetting(finishTime),
            buildPrintItemSetting(refundReason),
            buildPrintItemSetting(refundCashier),
            buildPrintItemSetting(refundFinishTime),
            buildPrintItemSetting(operator),
            buildPrintItemSetting(qrCodeNo),
            buildPrintItemSetting(bottomSettingLine1)
    )
}
