/*
 * Lists the selectable pay methods, each with a display label, an icon slot, a background color
 * and the numeric id that PayMethodRsp and getPayMethodByType match against.
 */
package com.talvilia.business.base.data.model.bean

import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.config.getClaymanColor
import com.talvilia.business.base.config.getDarkRedColor
import com.talvilia.business.base.config.getGreenColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getYellowColor
import org.jetbrains.compose.resources.DrawableResource

/**
 * drawableResource is a var and starts null for every entry. Any icon must therefore be assigned
 * at runtime, and because each constant is a single instance, the icon is seen by every user of
 * that constant.
 */
enum class PayMethodType(val payName: String, var drawableResource: DrawableResource?, val backgroundColor: Color, val type: Int) {
    SCAN_PAY("扫码支付", null, getGreenColor(), 1),
    MEMBER_PAY("会员卡", null, getClaymanColor(), 2),
    CASH_PAY("现金(人民币)", null, getDarkRedColor(), 3),
    BOOK_PAY("记账支付", null, getMainThemeColor(), 4),
    TICKET_MEITUAN("美团团购券", null, getYellowColor(), 5),
    TICKET_TIKTOK("抖音团购券", null, Color.Black, 6),
    ON_ACCOUNT_PAY("挂账", null, Color(0xFF247CE5), 7),
    DEPOSIT_PAY("订金", null, getMainThemeColor(), 8),
    MORE_PAY("更多支付", null, Color.White, -1),
    OTHER("其他", null, Color.White, -100)
}
