/*
 * Reversal record of four required non-null strings, none with a default.
 */
package com.talvilia.business.base.data.model.bean

data class ReverseInfo(
    val createTime: String,
    val operator: String,
    val operatorName: String,
    val reason: String,
)
