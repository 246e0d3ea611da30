/*
 * Builds the JZ cash receipt: onMenuBuild passes a fixed sequence of MenuCmdType commands to the
 * CmdBuilder, covering header, order info, dish table, fees, discounts, free-order amount, payment
 * list, total paid and change. Between CMD_DISCOUNT_LINE_3 and CMD_ORDER_USER it writes an
 * on-credit block straight to printBuilder, built from printData.cashReceipt.onCreditDetail. When
 * that detail is null, the block prints nothing. Like GKMenu and TKMenu, it ends with an empty
 * line and end().
 */
package com.talvilia.business.base.print.template.menu.impl.cash

import com.talvilia.business.base.data.enum_.OnCreditType
import com.talvilia.business.base.print.CashReceipt
import com.talvilia.business.base.print.OnCreditDetail
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.BaseCashMenu
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Fontsize

class JZMenu : BaseCashMenu() {

    /**
     * Returns MenuType.JZ as the type of this BaseCashMenu subclass.
     */
    override fun getMenuType() = MenuType.JZ

    /**
     * Uses CMD_JZ_SERVICE_FEE where TKMenu uses CMD_SERVICE_FEE, and issues CMD_CASH_CHANGE before
     * CMD_DISCOUNT_LINE_3, whereas TKMenu issues it after that separator.
     */
    override fun onMenuBuild(builder: CmdBuilder) {
        builder.execCmd(MenuCmdType.CMD_SHOP_LOGO)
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
        builder.execCmd(MenuCmdType.CMD_JZ_SERVICE_FEE)
        //优惠
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_AMOUNT)
        //免单
        builder.execCmd(MenuCmdType.CMD_FREE_ORDER_AMOUNT)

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
        //找零
        builder.execCmd(MenuCmdType.CMD_CASH_CHANGE)

        //---------------------------
        builder.execCmd(MenuCmdType.CMD_DISCOUNT_LINE_3)

        //挂账详细
        with(builder) {
            // The !! makes a non-null printData.cashReceipt a precondition of this menu. A null
            // value throws NullPointerException here, before any on-credit text is written, so the
            // ?. on the next line only ever sees a non-null receipt.
            val cashReceipt: CashReceipt? = printData.cashReceipt!!
            val onCreditDetail = cashReceipt?.onCreditDetail
            // When onCreditDetail is null the whole block is skipped, and the next output after
            // CMD_DISCOUNT_LINE_3 comes from CMD_ORDER_USER.
            onCreditDetail?.let {
                val detail: OnCreditDetail = it
                //挂账详情
                printBuilder.text("挂账详情", fontSize = Fontsize.normal)
                // A null amount is passed to AmountUtil.changeF2Y as 0, so the amount line is
                // still printed, showing the converted zero.
                printBuilder.text("挂账金额：${AmountUtil.changeF2Y(detail.amount ?: 0)}", fontSize = Fontsize.normal)
                // Maps detail.type by comparing it with each OnCreditType's typeInt. Any other
                // value, null included, yields an empty string, so the printed line reads just
                // 挂账类型： with nothing after it.
                val onCreditTypeText = when (detail.type) {
                    OnCreditType.PERSONAL.typeInt -> "个人"
                    OnCreditType.BUSINESS.typeInt -> "企业共享"
                    OnCreditType.BUSINESS_PERSON.typeInt -> "企业个人独享"
                    else -> ""
                }
                printBuilder.text("挂账类型：${onCreditTypeText}", fontSize = Fontsize.normal)
                // Kotlin string templates render null as "null", so a detail with no username and
                // no phone prints 挂账人：null(null).
                printBuilder.text("挂账人：${detail.username}(${detail.phone})", fontSize = Fontsize.normal)
                // Only the signature label uses Fontsize.large, leaving room for a signature;
                // printBuilder.line() after it closes the on-credit block.
                printBuilder.text("签字：", fontSize = Fontsize.large)
                printBuilder.line()
            }
        }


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

        // CMD_BOTTOM_CASH is the last command issued; the emptyLine().end() chain follows it, so
        // end() is called once, after every command and the on-credit text.
        builder.execCmd(MenuCmdType.CMD_BOTTOM_CASH)

        //RUN SPACE
        builder.printBuilder.run { this.emptyLine().end() }
    }

}
