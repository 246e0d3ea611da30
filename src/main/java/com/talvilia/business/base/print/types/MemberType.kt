/*
 * Builds the printed receipts for four member card operations: opening a card, recharging it,
 * paying with it and reversing a recharge. Each function starts a PrintBuilder from msgId and redo
 * and chains a large centred title, operation details, member name and phone, divider lines, the
 * shared memberSign line and two empty lines, then returns the result of end(). Amount fields are
 * forced non-null with !! and passed to AmountUtil.changeF2Y as Double values, so a null amount
 * throws NullPointerException before any builder is returned.
 */
package com.talvilia.business.base.print.types

import com.talvilia.business.base.print.MemberReceipt
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

/**
 * The card-opening receipt carries only time, operator, shop, name and phone, so it is the one
 * variant here with no amount field and no !! assertion.
 */
fun printMemberActive(msgId: String, memberReceipt: MemberReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
            .text("会员开卡", Align.center, Fontsize.large, Bold.normal).line()
            .keyValue("开卡时间", memberReceipt.operateTime, Align.left, Fontsize.normal)
            .keyValue("操作人", memberReceipt.operator, Align.left, Fontsize.normal)
            .keyValue("开卡门店", memberReceipt.operateShopName, Align.left, Fontsize.normal)
            .line()
            .keyValue("姓名", memberReceipt.memberName.toString(), Align.left, Fontsize.normal)
            .keyValue("手机号", memberReceipt.memberPhone.toString(), Align.left, Fontsize.normal)
            .line()
            .text(memberSign, Align.left, Fontsize.large, Bold.normal)
            .emptyLine()
            .emptyLine()
            .end()
}

/**
 * The recharge receipt lists the real, giving, balance and payment amounts, all four required to
 * be non-null, followed by the payment type; toString() prints a null name, phone or payment type
 * as the text null.
 */
fun printMemberRecharge(msgId: String, memberReceipt: MemberReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
            .text("会员卡充值", Align.center, Fontsize.large, Bold.normal).line()
            .keyValue("充值时间", memberReceipt.operateTime, Align.left, Fontsize.normal)
            .keyValue("操作人", memberReceipt.operator, Align.left, Fontsize.normal)
            .keyValue("充值门店", memberReceipt.operateShopName, Align.left, Fontsize.normal)
            .line()
            .keyValue("姓名", memberReceipt.memberName.toString(), Align.left, Fontsize.normal)
            .keyValue("手机号", memberReceipt.memberPhone.toString(), Align.left, Fontsize.normal)
            .keyValue("充值金额", AmountUtil.changeF2Y(memberReceipt.realAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("赠送金额", AmountUtil.changeF2Y(memberReceipt.givingAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("卡余额", AmountUtil.changeF2Y(memberReceipt.balance!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("支付金额", AmountUtil.changeF2Y(memberReceipt.paymentAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("支付方式", memberReceipt.paymentTypeString.toString(), Align.left, Fontsize.normal)
            .line()
            .text(memberSign, Align.left, Fontsize.large, Bold.normal)
            .emptyLine()
            .emptyLine()
            .end()
}

/**
 * The consumption receipt uses orderNo in place of the shop name and prints the balance before,
 * the amount consumed and the balance after under a plain 卡余额 heading; the three figures are
 * printed as given, not derived from each other here.
 */
fun printMemberConsume(msgId: String, memberReceipt: MemberReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
            .text("会员卡消费单", Align.center, Fontsize.large, Bold.normal).line()
            .keyValue("单号", memberReceipt.orderNo, Align.left, Fontsize.normal)
            .keyValue("姓名", memberReceipt.memberName.toString(), Align.left, Fontsize.normal)
            .keyValue("手机号", memberReceipt.memberPhone.toString(), Align.left, Fontsize.normal)
            .keyValue("结账时间", memberReceipt.operateTime, Align.left, Fontsize.normal)
            .keyValue("收银员", memberReceipt.operator, Align.left, Fontsize.normal).line()
            .text("卡余额", Align.left, Fontsize.normal, Bold.normal)
            .keyValue("消费前", AmountUtil.changeF2Y(memberReceipt.beforeBalance!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("本次消费", AmountUtil.changeF2Y(memberReceipt.consumeAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("消费后", AmountUtil.changeF2Y(memberReceipt.afterBalance!!.toDouble()), Align.left, Fontsize.normal)
            .line()
            .text(memberSign, Align.left, Fontsize.large, Bold.normal)
            .emptyLine()
            .emptyLine()
            .end()
}

/**
 * The recharge reversal shows the cleared real and giving amounts, then in a separate section the
 * refund amount and method, reusing paymentAmount and paymentTypeString as the recharge receipt
 * does.
 */
fun printMemberClearRecharge(msgId: String, memberReceipt: MemberReceipt, redo: Boolean): PrintBuilder {
    return PrintBuilder.newInstance(msgId, redo)
            .text("会员充值撤销", Align.center, Fontsize.large, Bold.normal).line()
            .keyValue("操作时间", memberReceipt.operateTime, Align.left, Fontsize.normal)
            .keyValue("操作人", memberReceipt.operator, Align.left, Fontsize.normal)
            .keyValue("操作门店", memberReceipt.operateShopName, Align.left, Fontsize.normal)
            .line()
            .keyValue("姓名", memberReceipt.memberName.toString(), Align.left, Fontsize.normal)
            .keyValue("手机号", memberReceipt.memberPhone.toString(), Align.left, Fontsize.normal)
            .keyValue("撤销储值余额", AmountUtil.changeF2Y(memberReceipt.clearRealAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("撤销赠送余额", AmountUtil.changeF2Y(memberReceipt.clearGivingAmount!!.toDouble()), Align.left, Fontsize.normal)
            .line()
            .keyValue("退款金额", AmountUtil.changeF2Y(memberReceipt.paymentAmount!!.toDouble()), Align.left, Fontsize.normal)
            .keyValue("退款方式", memberReceipt.paymentTypeString.toString(), Align.left, Fontsize.normal)
            .line()
            .text(memberSign, Align.left, Fontsize.large, Bold.normal)
            .emptyLine()
            .emptyLine()
            .end()
}



/**
 * Shared signature line printed in large font near the end of all four member receipts.
 */
val memberSign: String = "会员签字:______"
