/*
 * Gives receipt commands a shared print flow. A subclass supplies an optional item setting and the
 * table rows, and write prints those rows with the font taken from that setting. The setting
 * decides only whether to print; the rows decide whether there is anything to print.
 */
package com.talvilia.business.base.print.template.commands.cash.cmd

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.printer.migration.PrintBuilder

abstract class BaseSelfTable : IMenuPrintCommand {

    abstract fun getItemSetting(config: BillStyleSetting): PrintItemSetting?
    abstract fun getTableArray(printData: PrintData): List<Array<String>>?

    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {
        // A null setting means nothing is configured, so the table still prints. Only an existing
        // setting with isPrint false stops it.
        val setting = getItemSetting(config)
        if (setting != null) {
            if (!setting.isPrint) return
        }
        val tableArray = getTableArray(printData)
        // Null or empty rows print nothing, so a subclass can return null to skip its line.
        if (tableArray.isNullOrEmpty()) return
        var font = getCmdFont(setting)
        printer.table(tableArray, font)
    }
}
