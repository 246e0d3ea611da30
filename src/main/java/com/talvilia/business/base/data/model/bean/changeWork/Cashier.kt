/*
 * Describes a cashier by name, account and role code.
 */
package com.talvilia.business.base.data.model.bean.changeWork

data class Cashier(val userName: String, val userAccount: String, val userRole: Int) {
    companion object {
        /**
         * Role 0 matches neither role constant below.
         */
        val ALL = Cashier("全部", "", 0)

        const val USER_ROLE_MANAGER = 1
        const val USER_ROLE_CASHIER = 2
    }
}
