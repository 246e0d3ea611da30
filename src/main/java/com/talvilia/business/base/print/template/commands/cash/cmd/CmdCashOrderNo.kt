/*
 * Reuses CmdOrderNo's order-number item on the cash receipt and changes only its print setting
 * source, baseSetting.orderNo.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.template.commands.chef.CmdOrderNo

class CmdCashOrderNo: CmdOrderNo() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
      return  config.templateSetting?.baseSetting?.orderNo
    }
}
