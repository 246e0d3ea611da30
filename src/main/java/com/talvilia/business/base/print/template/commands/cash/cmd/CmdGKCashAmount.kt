/*
 * Keeps CmdCashAmount's behaviour and only points its print setting at
 * orderInfoSetting.orderAmount.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting

class CmdGKCashAmount :CmdCashAmount(){


    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.orderAmount
    }
}
