package com.talvilia.business.base.data.model.bean.changeWork

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 获取当前交班明细信息
 * @param isTurn [Boolean] 是否已经交班
 * @param notSettledOrderCount [Int] 未结算的订单总数量（包含失败，不包含退单）
 * @param notSettledBackOrderCount [Int] 未结算的退单总数量
 * @param id [Int] 交班ID
 * @param startTime [String] 交班开始时间
 * @param endTime [String] 交班结束时间
 * @param settledOrderCount [Int] 已结算的订单数量
 * @param crossSettlementDateFlag [Int] 是否跨结算日期（ 0：非跨结算日， 1：跨结算日）
 * @param unTurnCount [Int] 未交班总数
 * @param userName [String] 接班人
 */
data class CurrentTurnDetail(
    val isTurn: Boolean,
    val notSettledOrderCount: Int,
    val notSettledBackOrderCount: Int,
    val id: Int,
    val startTime: String,
    val endTime: String,
    val settledOrderCount: Int,
    val crossSettlementDateFlag: Int,
    val unTurnCount: Int,
    val userName: String?
) : Serializable {


    val startTimeDate: Date?
        get() {
            return try {
                // A new formatter per call, because SimpleDateFormat is not thread-safe. It parses
                // in the default time zone, so "2024-01-01 08:00:00" yields different millis on
                // devices in different zones.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                sdf.parse(startTime)
            } catch (err: ParseException) {
                err.printStackTrace()
                null
            }
        }

    /** 开始时间的毫秒值，无法解析时返回 -1 */
    fun getStartTimeInMillis(): Long {
        // The -1 sentinel lets callers compare without null checks, but it sorts before every real
        // time.
        val parseStartTime = startTimeDate
        return if (parseStartTime != null) parseStartTime.time else -1
    }

    val endTimeDate: Date?
        get() {
            return try {
                // Must keep the same pattern as startTimeDate so the two millis values can be
                // subtracted.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                sdf.parse(endTime)
            } catch (err: ParseException) {
                err.printStackTrace()
                null
            }
        }

    /** 结束时间的毫秒值，无法解析时返回 -1 */
    fun getEndTimeInMillis(): Long {
        val parseEndTime = endTimeDate
        return if (parseEndTime != null) parseEndTime.time else -1
    }
}
