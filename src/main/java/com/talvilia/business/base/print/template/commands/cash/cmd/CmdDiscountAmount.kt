/*
 * Builds the one-row 优惠合计 table for the cash receipt from discountAmount, with
 * orderInfoSetting.discountAmount as its setting.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 优惠合计
 */
class CmdDiscountAmount:BaseSelfTable() {

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.discountAmount
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        val cashReceipt = printData.cashReceipt
        // Only a missing receipt or amount returns null, so a zero discount still produces a row.
        if(cashReceipt?.discountAmount.toString()!="null"){
            val d = cashReceipt?.discountAmount!!
            return arrayListOf(  arrayOf("优惠合计",
                AmountUtil.changeF2Y( d)))
        }
        return null
    }
}
