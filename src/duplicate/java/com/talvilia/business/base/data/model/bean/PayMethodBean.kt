/*
 * Serializable record of one payment method: its numeric id, name and state string.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class PayMethodBean(val methodId: Int, val name: String, val state: String) : Serializable
