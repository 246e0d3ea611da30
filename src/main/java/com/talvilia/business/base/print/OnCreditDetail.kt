/*
 * Serializable holder for an on-credit amount, type, user name and phone.
 */
package com.talvilia.business.base.print

import java.io.Serializable

data class OnCreditDetail(
    var amount: Int? = null,
    var type: Int? = null,
    var username: String? = null,
    var phone: String? = null
) : Serializable
