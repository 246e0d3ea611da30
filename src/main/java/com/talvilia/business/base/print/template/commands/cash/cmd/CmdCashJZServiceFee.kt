/*
 * Turns the receipt's service fee into label/amount rows, choosing a fully refunded line, a
 * partial-refund breakdown or a plain total. It extends CmdCashServiceFee and replaces only its
 * row building, since the setting lookup it overrides reads the same serviceFee entry.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

class CmdCashJZServiceFee:CmdCashServiceFee() {

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        val cashReceipt = printData.cashReceipt
        // Comparing toString() with "null" makes the method return null when either the receipt or
        // its serviceFee is absent.
        if (cashReceipt?.serviceFee.toString() != "null") {
            val tableTotal = arrayListOf<Array<String>>()
            // A refund of zero or less is handled below like a bill without refund data.
            if (cashReceipt?.refundServiceFee.toString() != "null" && cashReceipt?.refundServiceFee!! > 0) {
                if (cashReceipt?.refundServiceFee!! > 0) {
                    // A remaining fee of 0.0 after a positive refund counts as a full refund, so
                    // the row shows that zero fee.
                    if (cashReceipt.serviceFee == 0.0) {
                        tableTotal.add(arrayOf("【退】服务费合计",
                                AmountUtil.changeF2Y(cashReceipt.serviceFee!!)
                        ))
                    } else {
                        // The pre-refund fee is rebuilt by adding the refund back; for example,
                        // serviceFee 300 and refundServiceFee 200 give an order fee of 500.
                        val originFee = cashReceipt.serviceFee!! + cashReceipt.refundServiceFee!!
                        tableTotal.add(arrayOf("【部分退】服务费合计",
                                AmountUtil.changeF2Y(cashReceipt.serviceFee!!)
                        ))
                        tableTotal.add(arrayOf("-订单服务费",
                                AmountUtil.changeF2Y(originFee)
                        ))
                        tableTotal.add(arrayOf("-退款服务费",
                                AmountUtil.changeF2Y(cashReceipt.refundServiceFee!!)
                        ))
                    }
                }
            } else if (cashReceipt?.serviceFee!! > 0) {
                tableTotal.add(arrayOf("服务费合计",
                        AmountUtil.changeF2Y(cashReceipt.serviceFee!!)
                ))
            }

            // With no positive refund and a fee of zero or less, this is an empty list rather than
            // null.
            return tableTotal
        }
        return null
    }

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.serviceFee
    }

}
