/*
 * Maps a payment method id to a PayMethodType: ids 1 to 9 return shared constants, except id 4
 * with a bookPay, and any other id gives OTHER_TYPE.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

//按支付方式 id 返回对应的支付类型；type 为 4 且传入 bookPay 时，以 chargeAccountName 生成新的支付类型
fun getPayMethodByType(type: Int, bookPay: BookPayInfo? = null, combineDisplay: Boolean = false) : PayMethodType {
    return when (type) {
        1 -> PayMethodType.SCAN_PAY_TYPE
        2 -> PayMethodType.MEMBER_PAY_TYPE
        3 -> PayMethodType.CASH_PAY_TYPE

        // A null bookPay, the default, yields the shared BOOK_PAY_TYPE; the combineDisplay flag is
        // used only on the newly built type.
        4 -> if (bookPay == null) {
            PayMethodType.BOOK_PAY_TYPE
        } else {
            PayMethodType(bookPay.chargeAccountName, null, mainThemeColor, 4, combineDisplay)
        }

        5 -> PayMethodType.TICKET_MEITUAN_TYPE
        6 -> PayMethodType.TICKET_TIKTOK_TYPE
        7 -> PayMethodType.ON_ACCOUNT_PAY_TYPE
        8 -> PayMethodType.DEPOSIT_PAY_TYPE
        9 -> PayMethodType.CASH_ALL_RIGHT_TYPE

        else -> PayMethodType.OTHER_TYPE
    }
}
