/*
 * Holds a discount's remark text and its reduceFee amount.
 */
package com.talvilia.business.base.print

data class MeituanDiscount(var remark: String, var reduceFee: Double)
