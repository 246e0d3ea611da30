/*
 * Prints the payable amount as a key-value item: the fixed label 应付金额 and the receipt's sumPayable
 * converted by AmountUtil.changeF2Y, controlled by the sumPayable entry under orderInfoSetting.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.TemplateKeyValueItemImpl
import com.talvilia.business.base.util.AmountUtil

/**
 * 应付金额
 */
class CmdSumPayable : TemplateKeyValueItemImpl() {

    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting? = config.templateSetting?.orderInfoSetting?.sumPayable

    /**
     * The !! throws NullPointerException when cashReceipt or sumPayable is null, because this item
     * has no null branch.
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String? = AmountUtil.changeF2Y(printData.cashReceipt?.sumPayable!!)

    /**
     * The label is the same for every menu type, parameter set and print data.
     */
    override fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String = "应付金额"
}
