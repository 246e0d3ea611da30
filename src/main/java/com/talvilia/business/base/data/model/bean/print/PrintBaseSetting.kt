/*
 * Holds the display settings for the base items of a printed ticket, such as shop name, table
 * number, times, delivery details, deposit and booking data, divider lines and stall, with each
 * item kept as its own nullable PrintItemSetting that defaults to null. The class is a data class
 * that extends BasePrintModule, parameterised by itself, and is Serializable, so a whole set of
 * settings can be passed or stored as one object. copyValue is its only override: it builds a
 * fresh PrintBaseSetting by passing every one of the 44 fields, one by one, through
 * buildPrintItemSetting, which comes from the base type.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * @describe 单据基础设置
 */

data class PrintBaseSetting(
    var shopLogo: PrintItemSetting? = null,//店铺logo
    var ticketName: PrintItemSetting? = null,//小票名称
    var shopName: PrintItemSetting? = null,//店铺名
    var tableNo: PrintItemSetting? = null,//桌台号
    var flowNo: PrintItemSetting? = null,//流水号
    var takeNo: PrintItemSetting? = null,//取餐号
    var guestsNum: PrintItemSetting? = null,//就餐人数
    var typeString: PrintItemSetting? = null,//类型说明
    var checkTime: PrintItemSetting? = null,//结账时间
    var cashier: PrintItemSetting? = null,//收银员
    var member: PrintItemSetting? = null,//会员
    var orderNo: PrintItemSetting? = null,//订单号
    var ticketTo: PrintItemSetting? = null,
    var deliveryTime: PrintItemSetting? = null,//送达时间
    var orderTime: PrintItemSetting? = null,//下单时间
    var recipientAddress: PrintItemSetting? = null,//收货地址
    var recipientName: PrintItemSetting? = null,//收货人
    var recipientPhone: PrintItemSetting? = null,//收货电话
    var remark: PrintItemSetting? = null,//备注
    var invoiceInfo: PrintItemSetting? = null,//发票信息
    var depositNo: PrintItemSetting? = null,//订金号
    var paperReceiptNo: PrintItemSetting? = null,//收据号
    var depositTypeString: PrintItemSetting? = null,//订金类型
    var depositRemark: PrintItemSetting? = null,//订金备注
    var customerName: PrintItemSetting? = null,//订金客户名
    var phone: PrintItemSetting? = null,//订金联系电话
    var businessDate: PrintItemSetting? = null,//营业日期
    var queryTime: PrintItemSetting? = null,//查询时间
    var printTime: PrintItemSetting? = null,//打印时间
    var printUser: PrintItemSetting? = null,//打印员
    var indexNo: PrintItemSetting? = null,//点菜流水号
    var bookTime: PrintItemSetting? = null,//预定时间
    var bookNo: PrintItemSetting? = null,//预定单号
    var tableCount: PrintItemSetting? = null,//桌台数量
    var tableInfo: PrintItemSetting? = null,//桌台信息
    var bookCreateTime: PrintItemSetting? = null,//下单时间
    var bookRefundTime: PrintItemSetting? = null,//退单时间
    var bookRefundReason: PrintItemSetting? = null,//退单原因
    var bookRemark: PrintItemSetting? = null,//预定备注
    var taxpayerId: PrintItemSetting? = null,//纳税人识别
    var dinerCount: PrintItemSetting? = null,//就餐人数
    var baseSettingLine1: PrintItemSetting? = null,//基础设置打印分割线1
    var baseSettingLine2: PrintItemSetting? = null,//基础设置打印分割线2
    var stallName: PrintItemSetting? = null,//档口信息
) : BasePrintModule<PrintBaseSetting>(), Serializable {

    /**
     * 拷贝func
     */
    override fun copyValue(): PrintBaseSetting {
        // The arguments are positional and must follow the constructor's parameter order exactly.
        // Every parameter has the same type, PrintItemSetting?, so a swapped pair, for example
        // tableNo and flowNo, still compiles but silently moves each setting into the other's
        // field in the copy. A field that is added to the constructor but not listed here takes
        // its default of null in the copy rather than carrying its value over. The trailing comma
        // after stallName is valid Kotlin and does not add an argument.
        return PrintBaseSetting(
            buildPrintItemSetting(shopLogo),
            buildPrintItemSetting(ticketName),
            buildPrintItemSetting(shopName),
            buildPrintItemSetting(tableNo),
            buildPrintItemSetting(flowNo),
            buildPrintItemSetting(takeNo),
            buildPrintItemSetting(guestsNum),
            buildPrintItemSetting(typeString),
            buildPrintItemSetting(checkTime),
            buildPrintItemSetting(cashier),
            buildPrintItemSetting(member),
            buildPrintItemSetting(orderNo),
            buildPrintItemSetting(ticketTo),
            buildPrintItemSetting(deliveryTime),
            buildPrintItemSetting(orderTime),
            buildPrintItemSetting(recipientAddress),
            buildPrintItemSetting(recipientName),
            buildPrintItemSetting(recipientPhone),
            buildPrintItemSetting(remark),
            buildPrintItemSetting(invoiceInfo),
            buildPrintItemSetting(depositNo),
            buildPrintItemSetting(paperReceiptNo),
            buildPrintItemSetting(depositTypeString),
            buildPrintItemSetting(depositRemark),
            buildPrintItemSetting(customerName),
            buildPrintItemSetting(phone),
            buildPrintItemSetting(businessDate),
            buildPrintItemSetting(queryTime),
            buildPrintItemSetting(printTime),
            buildPrintItemSetting(printUser),
            buildPrintItemSetting(indexNo),
            buildPrintItemSetting(bookTime),
            buildPrintItemSetting(bookNo),
            buildPrintItemSetting(tableCount),
            buildPrintItemSetting(tableInfo),
            buildPrintItemSetting(bookCreateTime),
            buildPrintItemSetting(bookRefundTime),
            buildPrintItemSetting(bookRefundReason),
            buildPrintItemSetting(bookRemark),
            buildPrintItemSetting(taxpayerId),
            buildPrintItemSetting(dinerCount),
            buildPrintItemSetting(baseSettingLine1),
            buildPrintItemSetting(baseSettingLine2),
            buildPrintItemSetting(stallName),
        )
    }
}
