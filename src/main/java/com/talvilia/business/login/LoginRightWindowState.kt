/*
 * Models which view the login right-hand window is in as a closed set of states; only the
 * not-logged state carries data, and the rest are singletons.
 */
package com.talvilia.business.login

sealed class LoginRightWindowState {
    data class NOT_LOGGED(
        val forceSelectAccountTab: Boolean = false
    ) : LoginRightWindowState()

    data object LOGGED : LoginRightWindowState() {
        override fun toString(): String {
            return "LOGGED"
        }
    }

    data object RESET_PASSWORD_STEP_ONE : LoginRightWindowState() {
        override fun toString(): String {
            return "RESET_PASSWORD_STEP_ONE"
        }
    }

    data object RESET_PASSWORD_STEP_TWO : LoginRightWindowState() {
        override fun toString(): String {
            return "RESET_PASSWORD_STEP_TWO"
        }
    }

    data object ACCOUNT_MANAGE : LoginRightWindowState() {
        override fun toString(): String {
            return "ACCOUNT_MANAGE"
        }
    }

}
