/*
 * Serves as the abstract base for cash receipts, which covers the GK, JZ, YJ and TK menu types. It
 * maps command types to command classes in onCommandRegister and picks one BillStyleSetting per
 * menu type. The print method creates a new PrintBuilder for the task and resolves the setting
 * from the current menu type. It then wraps both, together with the PrintData, through
 * createMenuCmdBuilder and stores the result in the shared builder field. Finally it hands that
 * builder to the subclass's onMenuBuild. The steps must run in that order, because onMenuBuild
 * writes through a builder that is already bound to this print's printer and setting.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuCmdType
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.commands.cash.CmdCashTable
import com.talvilia.business.base.print.template.commands.cash.CmdLogo
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashAmount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashBottom
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashChange
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashDiscount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashDishTotalPrices
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashGKServiceFee
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashJZServiceFee
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashOrderNo
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashServiceFee
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashTableNo
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCashier
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdCheckTime
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdDiscountAmount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdFreeOrderInfo
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdGKCashAmount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdGuestNum
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdMember
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdOrderTime
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdOrderUser
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdPayAmountTotal
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdPayInfoList
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdPrintTime
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdPrintUser
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdRefundAmount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdRefundCashAmount
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdRefundReason
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdShopName
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdSumPayable
import com.talvilia.business.base.print.template.commands.cash.cmd.CmdWipeZero
import com.talvilia.business.base.print.template.commands.cash.line.CmdBaseSettingLine1
import com.talvilia.business.base.print.template.commands.cash.line.CmdBaseSettingLine2
import com.talvilia.business.base.print.template.commands.cash.line.CmdBottomSettingLine1
import com.talvilia.business.base.print.template.commands.cash.line.CmdDiscountSettingLine1
import com.talvilia.business.base.print.template.commands.cash.line.CmdDiscountSettingLine2
import com.talvilia.business.base.print.template.commands.cash.line.CmdDiscountSettingLine3
import com.talvilia.business.base.print.template.commands.cash.line.CmdDiscountSettingLine4
import com.talvilia.business.base.print.template.commands.cash.line.CmdDiscountSettingLine5
import com.talvilia.business.base.print.template.commands.cash.line.CmdDishSettingLine1
import com.talvilia.business.base.print.template.commands.chef.CmdOrderNo
import com.talvilia.business.base.print.template.commands.chef.CmdSerialNo
import com.talvilia.business.base.print.template.commands.chef.CmdTakeNo
import com.talvilia.business.base.print.template.commands.chef.CmdTitle
import com.talvilia.business.base.print.template.commands.chef.CmdType
import com.talvilia.business.base.print.template.commands.chef.CmdWholeRemark
import com.talvilia.business.base.util.BillSettingUtil
import com.talvilia.printer.migration.PrintBuilder

/**
 * 小票
 */
@StabilityInferred(parameters = 0)
abstract class BaseCashMenu : BaseMenu() {
    /**
     * Set again on every print call and holds the builder from the last print. It stays null until
     * print runs.
     */
    protected var builder: CmdBuilder? = null

    /**
     * Every cash menu reports CASH here, whatever its type. What tells GK, JZ, YJ and TK apart is
     * getMenuType, which the templateSetting getter below reads, not the category.
     */
    override fun getMenuCategory(): MenuCategory = MenuCategory.CASH

    /**
     * Each call builds a new map. Keys are unique, so the repeated CMD_TAKE_NO entry maps to the
     * same class and has no effect.
     */
    override fun onCommandRegister(): HashMap<MenuCmdType, Class<out IMenuPrintCommand?>> {
        // The map holds Class objects, not command instances. A HashMap does not keep the order in
        // which entries are written here, so any code that iterates it sees an unspecified order.
        // Six of the classes, CmdTitle, CmdOrderNo, CmdSerialNo, CmdType, CmdWholeRemark and
        // CmdTakeNo, come from the chef command package and are shared with that side rather than
        // being cash-specific.
        return hashMapOf(
            MenuCmdType.CMD_SHOP_LOGO to CmdLogo::class.java, //logo
            MenuCmdType.CMD_CASH_TABLE to CmdCashTable::class.java, //商品表格
            MenuCmdType.CMD_CASH_DISH_TOTAL_PRICE_TABLE to CmdCashDishTotalPrices::class.java, //商品总价
            MenuCmdType.CMD_SERVICE_FEE to CmdCashServiceFee::class.java, //服务费用
            MenuCmdType.CMD_JZ_SERVICE_FEE to CmdCashJZServiceFee::class.java,
            MenuCmdType.CMD_GK_SERVICE_FEE to CmdCashGKServiceFee::class.java,
            MenuCmdType.CMD_DISCOUNT_AMOUNT to CmdDiscountAmount::class.java, //优惠金额
            MenuCmdType.CMD_AMOUNT to CmdCashAmount::class.java, //所有菜品总计
            MenuCmdType.CMD_GK_AMOUNT to CmdGKCashAmount::class.java, //所有菜品总计
            MenuCmdType.CMD_TITLE to CmdTitle::class.java, //title
            MenuCmdType.CMD_SHOP_NAME to CmdShopName::class.java, //店铺信息
            MenuCmdType.CMD_BOTTOM_CASH to CmdCashBottom::class.java, //底部设置
            MenuCmdType.CMD_GUEST_NUM to CmdGuestNum::class.java, //人数设置
            MenuCmdType.CMD_CASH_ORDER_NO to CmdCashOrderNo::class.java, //订单号设置
            MenuCmdType.CMD_ORDER_NO to CmdOrderNo::class.java,
            MenuCmdType.CMD_SERIAL_NO to CmdSerialNo::class.java,
            MenuCmdType.CMD_TYPE to CmdType::class.java, //菜品类型
            MenuCmdType.CMD_WHOLE_REMARK to CmdWholeRemark::class.java, //全单备注
            MenuCmdType.CMD_PRINT_USER to CmdPrintUser::class.java, //打印人
            MenuCmdType.CMD_PRINT_TIME to CmdPrintTime::class.java, //打印时间
            MenuCmdType.CMD_ORDER_USER to CmdOrderUser::class.java,
            MenuCmdType.CMD_ORDER_TIME to CmdOrderTime::class.java,
            MenuCmdType.CMD_MEMBER to CmdMember::class.java,
            MenuCmdType.CMD_CASHIER to CmdCashier::class.java, //收银员
            MenuCmdType.CMD_CHECK_TIME to CmdCheckTime::class.java,//结账时间
            MenuCmdType.CMD_WIPE_ZERO to CmdWipeZero::class.java, //抹零金额
            MenuCmdType.CMD_SUMPAYABLE to CmdSumPayable::class.java, //总计应收
            MenuCmdType.CMD_PAY_AMOUNT_TOTAL to CmdPayAmountTotal::class.java, //实收金额
            MenuCmdType.CMD_PAY_INFO_LIST to CmdPayInfoList::class.java, //支付方式
            MenuCmdType.CMD_CASH_CHANGE to CmdCashChange::class.java, //找零

            MenuCmdType.CMD_REFUND_REASON to CmdRefundReason::class.java,//退菜原因
            MenuCmdType.CMD_REFUND_AMOUNT to CmdRefundAmount::class.java,//退单总额
            MenuCmdType.CMD_REFUND_CASH_AMOUNT to CmdRefundCashAmount::class.java,//实退现金
            MenuCmdType.CMD_CASH_DISCOUNT to CmdCashDiscount::class.java,//全单享受折扣

            MenuCmdType.CMD_CASH_TABLE_NO to CmdCashTableNo::class.java,//已点桌号
            MenuCmdType.CMD_TAKE_NO to CmdTakeNo::class.java,//取餐号

            MenuCmdType.CMD_FREE_ORDER_AMOUNT to CmdFreeOrderInfo::class.java,//不参与优惠金额

            MenuCmdType.CMD_TAKE_NO to CmdTakeNo::class.java,

            //-----小票设置-----//
            MenuCmdType.CMD_BASE_LINE_1 to CmdBaseSettingLine1::class.java,//第一行
            MenuCmdType.CMD_BASE_LINE_2 to CmdBaseSettingLine2::class.java,//第二行
            MenuCmdType.CMD_DISH_LINE_1 to CmdDishSettingLine1::class.java,//第一行
            MenuCmdType.CMD_DISCOUNT_LINE_1 to CmdDiscountSettingLine1::class.java,//第一行
            MenuCmdType.CMD_DISCOUNT_LINE_2 to CmdDiscountSettingLine2::class.java,//第二行
            MenuCmdType.CMD_DISCOUNT_LINE_3 to CmdDiscountSettingLine3::class.java,//第三行
            MenuCmdType.CMD_DISCOUNT_LINE_4 to CmdDiscountSettingLine4::class.java,//第四行
            MenuCmdType.CMD_DISCOUNT_LINE_5 to CmdDiscountSettingLine5::class.java,//第五行
            MenuCmdType.CMD_BOTTOM_LINE_1 to CmdBottomSettingLine1::class.java,//第一行
        )
    }

    /**
     * Read on each access, so the setting tracks the current menuType and the current
     * BillSettingUtil values.
     */
    private val templateSetting: BillStyleSetting get() = when (getMenuType()) {
        // Each supported type reads its own BillSettingUtil property. For example, a JZ menu
        // builds with cashSettleSetting and a TK menu with cashRefundSetting. The getter runs
        // inside print, so an unsupported type fails during print rather than when the menu is
        // constructed.
        MenuType.GK -> BillSettingUtil.cashCustomerSetting
        MenuType.JZ -> BillSettingUtil.cashSettleSetting
        MenuType.YJ -> BillSettingUtil.cashPreSetting
        // A new cash MenuType needs a branch in this list. Without one it reaches the else below,
        // and every print of it throws the RuntimeException before any command runs.
        MenuType.TK -> BillSettingUtil.cashRefundSetting
        else -> throw  RuntimeException("不支持的票据类型")
    }

    /**
     * The order matters. The builder must be created from the resolved setting before onMenuBuild
     * runs. The returned printer carries the commands added by the subclass.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        // printData.redo is passed through to the new PrintBuilder for this task.
        val printer = PrintBuilder.newInstance(printerTaskId, printData.redo)
        // templateSetting is read exactly once per print, at this step. If it throws for an
        // unsupported menu type, this assignment never happens. The builder field then still holds
        // the builder from the previous print, or null if none has run.
        builder = createMenuCmdBuilder(printer, printData, templateSetting)
        // The non-null assertion cannot fail because builder was assigned on the previous line. A
        // concurrent print call could still overwrite it, since it is a shared field.
        onMenuBuild(builder!!)
        // The caller receives the PrintBuilder, not the CmdBuilder. The CmdBuilder stays reachable
        // only through the builder field, and only until the next print call replaces it.
        return printer
    }

    /**
     * Subclasses add their rows here, using the registered command types, on the builder created
     * for this print.
     */
    abstract  fun onMenuBuild(builder: CmdBuilder)

}
