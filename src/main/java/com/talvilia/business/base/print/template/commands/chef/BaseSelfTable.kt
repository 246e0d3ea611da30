/*
 * Prints a table whose rows a subclass supplies. write first asks the subclass for an item setting
 * and stops if one exists with printing off. It then asks for the rows and prints them in a font
 * derived from that setting.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * 表格打印基类
 * 自定义表格内容，可以调整表格样式
 */
abstract class BaseSelfTable : IMenuPrintCommand {
    /**
     * 获取打印配置
     * 子类重写本方法提供自定义的配置
     */
    abstract fun getItemSetting(config: BillStyleSetting): PrintItemSetting?

    /**
     * 获取表格数据
     */
    abstract fun getTableArray(printData: PrintData, params: MenuExecParams?): List<Array<String>>?

    /**
     * 打印内容
     */
    override fun write(menuCategory: MenuCategory, menuType: MenuType, printer: PrintBuilder, printData: PrintData, config: BillStyleSetting, params: MenuExecParams?) {
        val setting = getItemSetting(config)

        //如果没有配置，那么就使用模板的默认配置
        if(setting != null && !setting.isPrint){
            // Only a setting that exists and has isPrint false skips the table; a null setting
            // still goes on to print, per the comment above.
            return
        }

        val tableArray : List<Array<String>>? = getTableArray(printData, params)

        // A null or empty row list ends the call before any font lookup or printer output, so
        // nothing at all is printed.
        if(tableArray == null || tableArray.isEmpty()){
            return
        }

        // The setting passed here may be null, since the null case was let through above.
        val font: Fontsize = getCmdFont(setting)

        printer.table(tableArray, font)
    }
}
