/*
 * Defines the single entry point a menu calls to print one command, given the menu category and
 * type, the PrintBuilder, order data, style setting and optional parameters.
 */
package com.talvilia.business.base.print.template.menu.base

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.printer.migration.PrintBuilder

interface IMenuPrintCommand {

    /**
     * The default body is empty, so an implementer that does not override write adds no output.
     */
    fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {

    }
}
