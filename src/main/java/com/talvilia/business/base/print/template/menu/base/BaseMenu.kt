/*
 * Holds a menu's command table and hands out CmdBuilder objects that turn command types into
 * output on a PrintBuilder. Subclasses register commands in onCommandRegister, create a builder
 * with createMenuCmdBuilder, then chain execCmd calls in the order the ticket lines should appear.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.printer.migration.PrintBuilder

@StabilityInferred(parameters = 0)
abstract class BaseMenu : IPrintMenu {

    abstract fun onCommandRegister(): HashMap<MenuCmdType, Class<out IMenuPrintCommand>>

    /**
     * Lazy, so the overridable onCommandRegister runs on first use, after the subclass is fully
     * built rather than inside the base constructor, and only once per menu instance.
     */
    private val commands by lazy {
        onCommandRegister()
    }

    protected fun createExecParams(): MenuExecParams = MenuExecParams()

    protected fun createMenuCmdBuilder(
        printBuilder: PrintBuilder,
        printData: PrintData,
        setting: BillStyleSetting
    ): CmdBuilder {
        return CmdBuilder(printBuilder, printData, setting, commands)
    }

    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        return PrintBuilder.newInstance(printerTaskId, printData.redo)
    }

    /**
     * An inner class, so execCmd can read getMenuCategory and getMenuType from the menu that
     * created it.
     */
    inner class CmdBuilder(
        val printBuilder: PrintBuilder,
        val printData: PrintData,
        val setting: BillStyleSetting,
        private val commands: HashMap<MenuCmdType, Class<out IMenuPrintCommand>>
    ) {
        /**
         * Creates a fresh command by reflection on every call, so commands keep no state between
         * calls and need a public no-argument constructor. An unregistered type prints nothing and
         * still returns this, so a chain carries on.
         */
        fun execCmd(type: MenuCmdType, params: MenuExecParams? = null): CmdBuilder {
            commands[type]?.newInstance()?.run {
                write(
                    getMenuCategory(),
                    getMenuType(),
                    printBuilder,
                    printData,
                    setting,
                    params
                )
            }
            return this
        }
    }
}
