/*
 * Maps a numeric pay method id back to its PayMethodType, falling back to OTHER.
 */
@file:JvmName("PayMethodRspKt")

package com.talvilia.business.base.data.model.bean

/**
 * Only the ids 1 to 8 resolve to named types. The MORE_PAY id -1 is not matched, so MORE_PAY is
 * never returned: -1 gives OTHER, and so does 9.
 */
fun getPayMethodByType(type: Int): PayMethodType =
    when (type) {
        PayMethodType.SCAN_PAY.type -> PayMethodType.SCAN_PAY
        PayMethodType.MEMBER_PAY.type -> PayMethodType.MEMBER_PAY
        PayMethodType.CASH_PAY.type -> PayMethodType.CASH_PAY
        PayMethodType.BOOK_PAY.type -> PayMethodType.BOOK_PAY
        PayMethodType.TICKET_TIKTOK.type -> PayMethodType.TICKET_TIKTOK
        PayMethodType.TICKET_MEITUAN.type -> PayMethodType.TICKET_MEITUAN
        PayMethodType.ON_ACCOUNT_PAY.type -> PayMethodType.ON_ACCOUNT_PAY
        PayMethodType.DEPOSIT_PAY.type -> PayMethodType.DEPOSIT_PAY
        else -> PayMethodType.OTHER
    }
