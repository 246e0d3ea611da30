/*
 * Gives one service-fee total row on the cash receipt when the fee is positive, otherwise null;
 * the class is open, and CmdCashJZServiceFee extends it.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

open class CmdCashServiceFee:BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.serviceFee
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>?  {
        val cashReceipt = printData.cashReceipt
        if(cashReceipt?.serviceFee.toString()!="null" && cashReceipt?.serviceFee!! > 0 ){
            // Unlike the subclass, this passes the fee's string form to changeF2YDouble.
            return arrayListOf(  arrayOf("服务费合计",
                AmountUtil.changeF2YDouble( cashReceipt.serviceFee.toString())))
        }

        return null
    }

}
