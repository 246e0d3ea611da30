/*
 * Prints the order amount as one label-and-value row, gated by the orderAmount setting.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 订单金额
 */
open class CmdCashAmount : BaseSelfTable() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.orderAmount
    }

    override fun getTableArray(printData: PrintData): List<Array<String>>? {
        // Requires printData.cashReceipt to be set, because a null receipt throws
        // NullPointerException here. The amount is formatted with AmountUtil.changeF2Y.
        var data = arrayListOf("订单金额", AmountUtil.changeF2Y(printData.cashReceipt!!.amount))
        return arrayListOf(data.toTypedArray())
    }

}
