/*
 * Builds the TK cash receipt as a fixed run of MenuCmdType commands through the CmdBuilder,
 * sharing the header, dish table, discount, payment list and footer commands with JZMenu. It adds
 * refund lines for cash refunded, refund amount and refund reason, with these blocks set apart by
 * CMD_DISCOUNT_LINE_3 to CMD_DISCOUNT_LINE_5. Unlike JZMenu, it uses the plain CMD_SERVICE_FEE and
 * has no free-order or on-credit section. The only text it writes to printBuilder directly is the
 * closing empty line and end().
 */
package com.talvilia.business.base.print.template.menu.impl.cash

import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseCashMenu

class TKMenu : BaseCashMenu() {

    /**
     * Returns MenuType.TK as the type of this BaseCashMenu subclass.
     */
    override fun getMenuType() = MenuType.TK


    /**
     * Every section is one execCmd call, issued in the order written. Here CMD_CASH_CHANGE comes
     * after CMD_DISCOUNT_LINE_3, grouped with the two refund amounts, while JZMenu issues it
     * before that separator.
     */
    override fun onMenuBuild(builder: CmdBuilder) {
        builder.execCmd(MenuCmdType.CMD_SHOP_LOGO)
        // Logo and title are issued before the shop name, the same opening used by the GK and JZ
        // menus.
        builder.execCmd(MenuCmdType.CMD_TITLE)

        //门店名称
        builder.execCmd(MenuCmdType.CMD_SHOP_NAME)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_BASE_LINE_1)

        //外带单尾号
        builder.execCmd(MenuCmdType.CMD_CASH_TABLE_NO)
        //取餐号
        builder.execCmd(MenuCmdType.CMD_TAKE_NO)


        //流水号
        builder.execCmd(MenuCmdType.CMD_SERIAL_NO)

        //就餐人数
        builder.execCmd(MenuCmdType.CMD_GUEST_NUM)
        //就餐类型
        builder.execCmd(MenuCmdType.CMD_TYPE)
        //结账时间
        builder.execCmd(MenuCmdType.CMD_CHECK_TIME)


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
        builder.execCmd(MenuCmdType.CMD_SERVICE_FEE)
        //优惠
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_AMOUNT)

        //应收
        builder.execCmd(MenuCmdType.CMD_AMOUNT)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_1)

        //优免
        builder.execCmd(MenuCmdType.CMD_CASH_DISCOUNT)
        //抹零
        builder.execCmd(MenuCmdType.CMD_WIPE_ZERO)
        //合计
        builder.execCmd(MenuCmdType.CMD_SUMPAYABLE)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_2)
        // 付款序号  付款类型   付款金额
        builder.execCmd(MenuCmdType.CMD_PAY_INFO_LIST)
        //合计
        builder.execCmd(MenuCmdType.CMD_PAY_AMOUNT_TOTAL)
        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_3)

        //找零
        builder.execCmd(MenuCmdType.CMD_CASH_CHANGE)
        //退现金
        builder.execCmd(MenuCmdType.CMD_REFUND_CASH_AMOUNT)
        //退款金额
        builder.execCmd(MenuCmdType.CMD_REFUND_AMOUNT)
        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_4)

        //退单原因
        builder.execCmd(MenuCmdType.CMD_REFUND_REASON)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_5)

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
