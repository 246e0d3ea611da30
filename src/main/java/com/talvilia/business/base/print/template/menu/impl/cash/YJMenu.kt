/*
 * Lays out the YJ cash receipt in onMenuBuild by running a fixed list of commands on the given
 * builder, from top to bottom. The order is: shop header, order details block, dish table with
 * fees and discounts, payable totals, order and print operator and time lines, and a bottom
 * barcode section. Paper order follows call order, so moving an execCmd call moves that section on
 * the receipt. Whether a section is hidden is left to the commands and the template setting, not
 * decided here.
 */
package com.talvilia.business.base.print.template.menu.impl.cash

import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_BASE_LINE_1
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASHIER
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASH_TABLE_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_GUEST_NUM
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SERIAL_NO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SHOP_LOGO
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SHOP_NAME
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TITLE
import com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_TYPE
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseCashMenu
import com.talvilia.business.base.print.template.menu.base.BaseMenu

/**
 * 本单 菜单管理类
 */
class YJMenu : BaseCashMenu() {
    /**
     * Reports MenuType.YJ as this layout's menu type.
     */
    override fun getMenuType(): MenuType = MenuType.YJ

    override fun onMenuBuild(builder: BaseMenu.CmdBuilder) {
        //店名称logo（菜标题行） 【支持隐藏】
        builder.execCmd(CMD_SHOP_LOGO)
        //标题行 【支持隐藏】
        builder.execCmd(CMD_TITLE)
        //店铺名称
        builder.execCmd(CMD_SHOP_NAME)
        //分割线
        builder.execCmd(CMD_BASE_LINE_1)
        // The table number line opens the details block, right after the first divider.
        builder.execCmd(CMD_CASH_TABLE_NO)
        //流水号
        builder.execCmd(CMD_SERIAL_NO)
        //就餐人数
        builder.execCmd(CMD_GUEST_NUM)
        // 用餐类型
        builder.execCmd(CMD_TYPE)
        // 收银员
        builder.execCmd(CMD_CASHIER)
        //名字/电话
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_MEMBER)
        //账单号
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASH_ORDER_NO)
        //分割线
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_BASE_LINE_2)
        //桌号/区域/取餐号 【支持隐藏】
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASH_TABLE)
        //整单备注 【支持隐藏】 默认不隐藏
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_WHOLE_REMARK)


        //菜品展示分割线
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_DISH_LINE_1)
        //菜名/数量/单位/单价/总价
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASH_DISH_TOTAL_PRICE_TABLE)
        //服务费 【支持隐藏】 默认不隐藏
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SERVICE_FEE)
        //折扣 【支持隐藏】
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_DISCOUNT_AMOUNT)
        //消费金额
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_AMOUNT)
        //分割线
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_DISCOUNT_LINE_1)

        // The discount details sit between the two discount dividers, after the consumption
        // amount.
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_CASH_DISCOUNT)

        //抹零
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_WIPE_ZERO)
        //合计
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_SUMPAYABLE)

        // This divider closes the totals block after the sum payable.
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_DISCOUNT_LINE_2)

        //下单时间/操作人员：
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_ORDER_USER)

        // The order time follows the order operator line.
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_ORDER_TIME)

        //打印时间/操作人员：
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_PRINT_USER)

        // The print time follows the print operator line.
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_PRINT_TIME)

        //分割线
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_BOTTOM_LINE_1)

        //订单条码
        builder.execCmd(com.talvilia.business.base.print.template.bean.MenuCmdType.CMD_BOTTOM_CASH)

        // One blank line, then end() closes the receipt after the barcode.
        builder.printBuilder.emptyLine().end()
    }
}
