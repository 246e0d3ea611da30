/*
 * Builds the cash refund row as a one-row table of two cells, 现金 and 已退款 plus the amount, using
 * the refund detail entry of the discount settings to control it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 退款明细-现金
 */
open class CmdRefundCashAmount: BaseSelfTable(){

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? = config.templateSetting?.discountSetting?.refundDetail

    override fun getTableArray(printData: PrintData): MutableList<Array<String>>?{
        val printDataTotal = printData.cashReceipt
        // Kotlin's toString() on a null value yields "null", so this test fails when cashReceipt
        // or refundCashAmount is null; the row is then omitted and the !! below is never reached.
        return if (printDataTotal?.refundCashAmount.toString() != "null"){
            arrayListOf(
                arrayOf("现金","已退款${AmountUtil.changeF2Y(printDataTotal?.refundCashAmount!!)}")
            )
        }else{
            null
        }
    }
}
