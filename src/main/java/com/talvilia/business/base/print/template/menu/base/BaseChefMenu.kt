/*
 * Provides the shared base for kitchen tickets. It reports the CHEF category, supplies the table
 * that maps each command type to the class that prints that part of the ticket, and picks the
 * style setting that matches the concrete menu type. BaseMenu reads the table lazily, the first
 * time a CmdBuilder is made. Subclasses supply getMenuType, which decides both the setting chosen
 * here and the menu type every command receives.
 */
package com.talvilia.business.base.print.template.menu.base

import com.talvilia.business.base.print.template.commands.chef.CmdChefOrderUser
import com.talvilia.business.base.print.template.commands.chef.CmdDishTotalAmount
import com.talvilia.business.base.print.template.commands.chef.CmdStallName
import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.commands.chef.CmdDate
import com.talvilia.business.base.print.template.commands.chef.CmdDinerCount
import com.talvilia.business.base.print.template.commands.chef.CmdDishList
import com.talvilia.business.base.print.template.commands.chef.CmdOrderNo
import com.talvilia.business.base.print.template.commands.chef.CmdSerialNo
import com.talvilia.business.base.print.template.commands.chef.CmdTCReason
import com.talvilia.business.base.print.template.commands.chef.CmdTableNo
import com.talvilia.business.base.print.template.commands.chef.CmdTakeNo
import com.talvilia.business.base.print.template.commands.chef.CmdTitle
import com.talvilia.business.base.print.template.commands.chef.CmdType
import com.talvilia.business.base.print.template.commands.chef.CmdWholeRemark
import com.talvilia.business.base.print.template.commands.chef.CmdZCOldTableNoCommand
import com.talvilia.business.base.print.template.commands.chef.CmdZCTableNoCommand
import com.talvilia.business.base.util.BillSettingUtil

@StabilityInferred(parameters = 1)
abstract class BaseChefMenu : BaseMenu() {

    override fun getMenuCategory(): MenuCategory = MenuCategory.CHEF

    /**
     * Builds a new map on each call, but BaseMenu calls it once per menu and caches the result. A
     * command type missing here is skipped silently by execCmd, so a new chef command prints only
     * once it is added to this map. CMD_TABLE and CMD_TABLE_SEPARATE share CmdDishList. execCmd
     * passes write the category, menu type, data, setting and params, but not the command type
     * itself.
     */
    override fun onCommandRegister(): HashMap<MenuCmdType, Class<out IMenuPrintCommand>> {
        return hashMapOf(
            MenuCmdType.CMD_TITLE to CmdTitle::class.java,
            MenuCmdType.CMD_TABLE_NO to CmdTableNo::class.java,
            MenuCmdType.CMD_SERIAL_NO to CmdSerialNo::class.java,
            MenuCmdType.CMD_TAKE_NO to CmdTakeNo::class.java,
            MenuCmdType.CMD_TYPE to CmdType::class.java,
            MenuCmdType.CMD_DINER_COUNT to CmdDinerCount::class.java,

            //table内容打印
            MenuCmdType.CMD_TABLE to CmdDishList::class.java,
            MenuCmdType.CMD_TABLE_SEPARATE to CmdDishList::class.java,

            MenuCmdType.CMD_WHOLE_REMARK to CmdWholeRemark::class.java,
            MenuCmdType.CMD_ORDER_NO to CmdOrderNo::class.java,
            MenuCmdType.CMD_TIME to CmdDate::class.java,
            MenuCmdType.CMD_ZC_OLD_TABLE_NO to CmdZCOldTableNoCommand::class.java,
            MenuCmdType.CMD_ZC_TABLE_NO to CmdZCTableNoCommand::class.java,
            MenuCmdType.CMD_TC_REASON to CmdTCReason::class.java,
            MenuCmdType.CMD_STALL_NAME to CmdStallName::class.java,
            MenuCmdType.CMD_DISH_TOTAL_AMOUNT to CmdDishTotalAmount::class.java,
            MenuCmdType.CMD_ORDER_USER to CmdChefOrderUser::class.java,
        )
    }

    /**
     * This is a getter, so BillSettingUtil is asked again on every read and nothing is cached
     * here. For example, a menu whose getMenuType returns TC gets getKitchenRefundSetting. Any
     * other menu type not listed, such as TAG, throws a RuntimeException, so a new chef menu type
     * needs its own branch here before it can print.
     */
    protected val templateSetting: BillStyleSetting
        get() {
            return when (getMenuType()) {
                //催菜单
                MenuType.CC -> {
                    BillSettingUtil.getKitchenUrgeSetting()
                }

                //起菜单
                MenuType.QC -> {
                    BillSettingUtil.getKitchenServerSetting()
                }

                //转菜单
                MenuType.ZC -> {
                    BillSettingUtil.getKitchenChangeDishSetting()
                }

                //转台单
                MenuType.ZT -> {
                    BillSettingUtil.getKitchenChangeTableSetting()
                }

                //退菜单
                MenuType.TC -> {
                    BillSettingUtil.getKitchenRefundSetting()
                }

                //整单备注
                MenuType.ZZ -> {
                    BillSettingUtil.getKitchenWholeSetting()
                }

                else -> throw RuntimeException("不支持的票据类型")
            }
        }
}
