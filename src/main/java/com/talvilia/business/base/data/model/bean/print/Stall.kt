/*
 * Describes one stall and its first printer, with the stallType code mapped to a label and tested
 * by three predicates.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * 档口信息
 */
data class Stall(val id: Int
                 , val stallType: Int // 档口类型 1收银 2后厨 3标签
                 , var stallName: String
                 , var preset: Boolean
                 , var printerCount: Int // 打印机列表总数
                 , var printerName: String // 第一台打印机名
                 , var regions: String  // 打印机区域
                 , var ticketType: String    // 打印票据类型
                 , var printerRealName: String?//打印机真实名字
    ): Serializable
{
    companion object {
        /**
         * Maps codes 1, 2 and 3 to their labels, and any other code, such as 0, to an empty
         * string.
         */
        fun getStallTypeStr(stallType: Int): String{
            return when (stallType) {
                1 -> "收银"
                2 -> "后厨"
                3 -> "标签"
                else -> ""
            }
        }
    }

    // Each predicate checks stallType alone, so a code outside 1 to 3 makes all three return
    // false.
    fun cashTicketStall(): Boolean {
        return stallType == 1
    }

    fun labelStall(): Boolean { return stallType == 3 }
    fun cookStall(): Boolean { return stallType == 2 }
}
