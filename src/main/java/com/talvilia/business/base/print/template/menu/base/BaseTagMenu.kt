/*
 * Provides the base for label tickets. print resolves the label style setting from the menu type,
 * wraps a new PrintBuilder in a CmdBuilder and lets the subclass fill it through onMenuBuild. The
 * command map is empty, so execCmd runs nothing unless a subclass overrides onCommandRegister.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.printer.migration.PrintBuilder

@StabilityInferred(parameters = 0)
abstract class BaseTagMenu : BaseMenu() {

    override fun getMenuCategory(): MenuCategory = MenuCategory.TAG

    override fun onCommandRegister(): HashMap<MenuCmdType, Class<out IMenuPrintCommand>> {
        return hashMapOf()
    }

    /**
     * Read once per print call. Any type other than TAG or WM_TAG throws before any output is
     * built.
     */
    private val templateSetting: BillStyleSetting
        get() = when (getMenuType()) {
            //标签单
            MenuType.TAG -> BillSettingUtil.getTagSetting()

            MenuType.WM_TAG -> BillSettingUtil.getWmTagSetting()

            else -> throw RuntimeException("不支持的票据类型")
        }

    /**
     * Replaced on every print call and kept afterwards, so it always points at the builder from
     * the most recent print.
     */
    protected var builder: CmdBuilder? = null

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        val setting = templateSetting
        builder = createMenuCmdBuilder(printer, printData, setting)
        onMenuBuild(builder!!)
        return printer
    }

    abstract fun onMenuBuild(builder: CmdBuilder)
}
