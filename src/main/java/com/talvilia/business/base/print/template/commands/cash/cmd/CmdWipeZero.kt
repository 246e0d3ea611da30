/*
 * Builds the 抹零 row as a one-row table whose second cell is neglectSmallChanges converted by
 * AmountUtil.changeF2Y, controlled by the wipeZero entry under orderInfoSetting.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.util.AmountUtil

/**
 * 抹零
 */
class CmdWipeZero : BaseSelfTable(){

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? = config.templateSetting?.orderInfoSetting?.wipeZero

    override fun getTableArray(printData: PrintData): MutableList<Array<String>>? {
        val printDataTotal = printData.cashReceipt
        // toString() on a null value gives "null", so a missing receipt or neglectSmallChanges
        // returns null and no row, before the !! can run.
        return if (printDataTotal?.neglectSmallChanges.toString() != "null"){
            arrayListOf(
                arrayOf("抹零",AmountUtil.changeF2Y(printDataTotal?.neglectSmallChanges!!))
            )
        }else{
            null
        }
    }
}
