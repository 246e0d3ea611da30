/*
 * Pairs each of three deposit time filters with a display title and integer value.
 */
package com.talvilia.business.deposit.index

enum class DepositTimeTypeFilter(val title: String, val value: Int) {
    DEPOIST("寄存时间",0),
    BUSINESS("营业时间",1),
    EXPRIE("到期时间",2),
}
