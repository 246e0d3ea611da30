package com.talvilia.business.deposit.index

/**
 * A status option of the deposit search bar: title is shown, value is the code sent to the server
 * (null for "all", which sends no status).
 */
data class DepositStatusFilter(val title: String, val value: Int?) {
    companion object {
        val ALL = DepositStatusFilter("全部", null)
    }
}
