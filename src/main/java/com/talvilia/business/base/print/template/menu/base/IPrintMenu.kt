/*
 * Describes a printable ticket: its type, its category, and print, which returns the PrintBuilder
 * for one printer task.
 */
package com.talvilia.business.base.print.template.menu.base

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.printer.migration.PrintBuilder

interface IPrintMenu {

    fun getMenuType(): MenuType

    fun getMenuCategory(): MenuCategory

    fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        return PrintBuilder.newInstance(printerTaskId, printData.redo)
    }
}
