/*
 * Lays out the GK cash receipt as a fixed sequence of MenuCmdType commands, each passed to the
 * CmdBuilder through execCmd in onMenuBuild, and finishes with an empty line and end() on the
 * builder's printBuilder. Compared with JZMenu and TKMenu, this sequence has no take number,
 * checkout time, payment list, change, wipe-zero, cash-discount or refund commands. It uses the
 * GK-specific service fee and amount commands instead of the ones those menus issue.
 */
package com.talvilia.business.base.print.template.menu.impl.cash

import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseCashMenu

class GKMenu : BaseCashMenu() {

    /**
     * Returns MenuType.GK as the type of this BaseCashMenu subclass.
     */
    override fun getMenuType() = MenuType.GK

    /**
     * Each section is one execCmd call, issued in the order the calls appear, so moving a call
     * changes where its command falls relative to the separators around it.
     */
    override fun onMenuBuild(builder: CmdBuilder) {
        // The shop logo comes first, then the title, both ahead of the shop name.
        builder.execCmd(MenuCmdType.CMD_SHOP_LOGO)
        builder.execCmd(MenuCmdType.CMD_TITLE)

        //门店名称
        builder.execCmd(MenuCmdType.CMD_SHOP_NAME)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_BASE_LINE_1)

        //单号 座台
        builder.execCmd(MenuCmdType.CMD_CASH_TABLE_NO)

        //流水号
        builder.execCmd(MenuCmdType.CMD_SERIAL_NO)

        //就餐人数
        builder.execCmd(MenuCmdType.CMD_GUEST_NUM)

        //就餐类型
        builder.execCmd(MenuCmdType.CMD_TYPE)

        //收银
        builder.execCmd(MenuCmdType.CMD_CASHIER)

        //会员
        builder.execCmd(MenuCmdType.CMD_MEMBER)

        //单号
        builder.execCmd(MenuCmdType.CMD_CASH_ORDER_NO)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_BASE_LINE_2)

        //就餐明细
        builder.execCmd(MenuCmdType.CMD_CASH_TABLE)

        //整单备注
        builder.execCmd(MenuCmdType.CMD_WHOLE_REMARK)

        //***************************
        builder.execCmd(MenuCmdType.CMD_DISH_LINE_1)

        //菜品金额
        builder.execCmd(MenuCmdType.CMD_CASH_DISH_TOTAL_PRICE_TABLE)

        //服务费
        builder.execCmd(MenuCmdType.CMD_GK_SERVICE_FEE)

        //优惠
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_AMOUNT)

        // CMD_GK_AMOUNT stands in the place where the JZ and TK menus issue CMD_AMOUNT, right
        // after the discount line.
        builder.execCmd(MenuCmdType.CMD_GK_AMOUNT)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_1)

        //合计
        builder.execCmd(MenuCmdType.CMD_SUMPAYABLE)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_2)

        //点菜员
        builder.execCmd(MenuCmdType.CMD_ORDER_USER)
        //开台时间
        builder.execCmd(MenuCmdType.CMD_ORDER_TIME)

        //打单员
        builder.execCmd(MenuCmdType.CMD_PRINT_USER)
        //打单时间
        builder.execCmd(MenuCmdType.CMD_PRINT_TIME)

        //***************************
        builder.execCmd(MenuCmdType.CMD_BOTTOM_LINE_1)

        // CMD_BOTTOM_CASH is the last command issued; the emptyLine().end() chain runs after it,
        // so end() is called once, after every command.
        builder.execCmd(MenuCmdType.CMD_BOTTOM_CASH)

        //RUN SPACE
        builder.printBuilder.run { this.emptyLine().end() }

    }
}
