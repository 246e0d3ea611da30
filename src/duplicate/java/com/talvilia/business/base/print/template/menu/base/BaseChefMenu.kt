/*
 * Shared base for kitchen-side menus: it gives every subclass the CHEF category, maps each
 * MenuCmdType to the command class that renders it, and picks the kitchen bill style setting that
 * matches the inherited menuType. onCommandRegister builds a new map on each call, so a subclass
 * that overrides it replaces the whole table unless it starts from super's result.
 * getTemplateSetting can only succeed once menuType is one of the six types it handles.
 */
package com.talvilia.business.base.print.template.menu.base

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.commands.chef.CmdChefOrderUser
import com.talvilia.business.base.print.template.commands.chef.CmdDate
import com.talvilia.business.base.print.template.commands.chef.CmdDinerCount
import com.talvilia.business.base.print.template.commands.chef.CmdDishList
import com.talvilia.business.base.print.template.commands.chef.CmdDishTotalAmount
import com.talvilia.business.base.print.template.commands.chef.CmdOrderNo
import com.talvilia.business.base.print.template.commands.chef.CmdSerialNo
import com.talvilia.business.base.print.template.commands.chef.CmdStallName
import com.talvilia.business.base.print.template.commands.chef.CmdTCReason
import com.talvilia.business.base.print.template.commands.chef.CmdTableNo
import com.talvilia.business.base.print.template.commands.chef.CmdTakeNo
import com.talvilia.business.base.print.template.commands.chef.CmdTitle
import com.talvilia.business.base.print.template.commands.chef.CmdType
import com.talvilia.business.base.print.template.commands.chef.CmdWholeRemark
import com.talvilia.business.base.print.template.commands.chef.CmdZCOldTableNoCommand
import com.talvilia.business.base.print.template.commands.chef.CmdZCTableNoCommand
import com.talvilia.business.base.util.BillSettingUtil

/**
 * 厨房菜单基类
 *
 */
abstract class BaseChefMenu : BaseMenu() {
    /**
     * Fixed for every subclass, whatever the menuType.
     */
    override fun getMenuCategory(): MenuCategory {
        return MenuCategory.CHEF
    }

    /**
     * CMD_TABLE and CMD_TABLE_SEPARATE both resolve to CmdDishList, so the two command types
     * render through one class. Every value here is non-null, even though the signature allows
     * null.
     */
    override fun onCommandRegister(): HashMap<MenuCmdType, Class<out IMenuPrintCommand>?> {
        return hashMapOf(
            MenuCmdType.CMD_TITLE to CmdTitle::class.java,
            MenuCmdType.CMD_TABLE_NO to CmdTableNo::class.java,
            MenuCmdType.CMD_SERIAL_NO to CmdSerialNo::class.java,
            MenuCmdType.CMD_TAKE_NO to CmdTakeNo::class.java,
            MenuCmdType.CMD_TYPE to CmdType::class.java,
            MenuCmdType.CMD_DINER_COUNT to CmdDinerCount::class.java,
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
     * 根据票据类型获取厨房票据设置
     */
    protected fun getTemplateSetting(): BillStyleSetting {
        // Each supported menuType reads exactly one BillSettingUtil getter: for example, ZC reads
        // getKitchenChangeDishSetting and ZT reads getKitchenChangeTableSetting. Any other value
        // throws RuntimeException, so subclasses must call this only for CC, QC, ZC, ZT, TC or ZZ.
        return when (menuType) {
            MenuType.CC -> {
                BillSettingUtil.getKitchenUrgeSetting()
            }
            MenuType.QC -> {
                BillSettingUtil.getKitchenServerSetting()
            }
            MenuType.ZC -> {
                BillSettingUtil.getKitchenChangeDishSetting()
            }
            MenuType.ZT -> {
                BillSettingUtil.getKitchenChangeTableSetting()
            }
            MenuType.TC -> {
                BillSettingUtil.getKitchenRefundSetting()
            }
            MenuType.ZZ -> {
                // ZZ is the last supported branch, so a new kitchen menu type needs its own branch
                // here or it reaches the exception.
                BillSettingUtil.getKitchenWholeSetting()
            }
            else -> throw RuntimeException("不支持的票据类型")
        }
    }
}
