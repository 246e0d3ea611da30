/*
 * Defines the payment methods the UI can show, each pairing a display name and background color
 * with an integer type code. The companion holds the codes and one shared instance per code, so
 * callers can compare by type or by value. Every shared instance starts with no drawable and with
 * combineDisplay false, so any icon must be set later through the mutable drawableResource.
 * Because these instances are shared, that change is seen by every holder and also alters
 * data-class equality.
 */
package com.talvilia.business.base.data.model.bean

import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.claymanColor
import com.talvilia.business.base.config.yellowColor
import org.jetbrains.compose.resources.DrawableResource

/**
 * Instances come from the shared objects in the companion, or from getPayMethodByType for a named
 * book-pay account; equality is by value across all fields, including the mutable drawableResource.
 */
data class PayMethodType internal constructor(
    val payName: String,
    var drawableResource: DrawableResource?,
    val backgroundColor: Color,
    val type: Int,
    val combineDisplay: Boolean = false
) {

    companion object {
        /**
         * Codes 1 to 9 are the real payment kinds; the two entries below use negative values so
         * they never collide with those.
         */
        const val SCAN_PAY = 1  //扫码支付
        const val MEMBER_PAY = 2 //会员卡支付
        const val CASH_PAY = 3  //现金支付
        const val BOOK_PAY = 4 //记账支付
        const val TICKET_MEITUAN = 5 //美团团购券
        const val TICKET_TIKTOK = 6 //抖音团购券
        const val ON_ACCOUNT_PAY = 7 //挂账支付
        const val DEPOSIT_PAY = 8 //订金支付
        const val CASH_ALL_RIGHT = 9 //现金(钱正好)

        /**
         * Marks an entry that stands for extra options rather than a payment kind.
         */
        const val MORE_PAY = -1
        const val OTHER = -100

        val SCAN_PAY_TYPE = PayMethodType(
            payName = "扫码支付", drawableResource = null,
            backgroundColor = greenColor, type = SCAN_PAY
        )
        val MEMBER_PAY_TYPE = PayMethodType(
            payName = "会员卡", drawableResource = null,
            backgroundColor = claymanColor, type = MEMBER_PAY
        )
        val CASH_PAY_TYPE = PayMethodType(
            payName = "现金(人民币)", drawableResource = null,
            backgroundColor = darkRedColor, type = CASH_PAY
        )
        val BOOK_PAY_TYPE = PayMethodType(
            payName = "记账支付", drawableResource = null,
            backgroundColor = mainThemeColor, type = BOOK_PAY
        )
        val TICKET_MEITUAN_TYPE = PayMethodType(
            payName = "美团团购券", drawableResource = null,
            backgroundColor = yellowColor, type = TICKET_MEITUAN
        )
        val TICKET_TIKTOK_TYPE = PayMethodType(
            payName = "抖音团购券", drawableResource = null,
            backgroundColor = Color.Black, type = TICKET_TIKTOK
        )
        /**
         * Only this entry builds its color inline from an ARGB value instead of using a shared
         * config color.
         */
        val ON_ACCOUNT_PAY_TYPE = PayMethodType(
            payName = "挂账", drawableResource = null,
            backgroundColor = Color(0xFF247CE5),
            type = ON_ACCOUNT_PAY
        )
        val DEPOSIT_PAY_TYPE = PayMethodType(
            payName = "订金", drawableResource = null,
            backgroundColor = mainThemeColor, type = DEPOSIT_PAY
        )

        /**
         * Has the same color as CASH_PAY_TYPE but a different name and type, so equality still
         * tells the two apart.
         */
        val CASH_ALL_RIGHT_TYPE = PayMethodType(
            payName = "现金(钱正好)", drawableResource = null,
            backgroundColor = darkRedColor, type = CASH_ALL_RIGHT
        )

        /**
         * This entry and OTHER_TYPE both use a white background.
         */
        val MORE_PAY_TYPE = PayMethodType(
            payName = "更多支付", drawableResource = null,
            backgroundColor = Color.White, type = MORE_PAY
        )
        val OTHER_TYPE = PayMethodType(
            payName = "其他", drawableResource = null,
            backgroundColor = Color.White, type = OTHER
        )
    }

}
