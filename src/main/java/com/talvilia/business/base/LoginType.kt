/*
 * Login methods, each carrying an integer type value; OTHER uses -1.
 */
package com.talvilia.business.base

enum class LoginType(val typeValue: Int) {
    ACCOUNT(0),
    MSG(1),
    OTHER(-1),
}
