/*
 * Keeps the CmdCashServiceFee row but takes its print setting from orderInfoSetting.serviceFee.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting

class CmdCashGKServiceFee : CmdCashServiceFee() {
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? {
        return config.templateSetting?.orderInfoSetting?.serviceFee
    }
}
