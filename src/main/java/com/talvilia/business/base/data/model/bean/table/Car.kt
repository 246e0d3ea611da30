/*
 * Holds one table's cart state for the table view, including head counts, state code, unpaid
 * amount, flags and open time. getTableTime renders the open time as clock time or as elapsed
 * minutes, chosen by tableTimeDisplay. equals and hashCode compare the same twelve fields,
 * including selection state and canClick from TableOperationState. They leave out seq, the
 * share-table names, miniProgramFlag and tableTimeDisplay.
 */
package com.talvilia.business.base.data.model.bean.table

import com.talvilia.business.base.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Objects

/**
 * The explicit equals, hashCode and toString replace the data-class versions. copy and the
 * componentN functions are still generated from all constructor properties.
 */
data class Car(
    var actualHumanCount: Int = 0,   // 实际就餐人数
    val humanCount: Int = 0,         // 预计就餐人数
    var lockFlag: Boolean = false,   // 是否被锁定 true 被锁定不允许连接小程序了
    val reversePayFlag: Boolean = false, // 是否反结账  0 否 1 是
    var tableState: Int = 0,        // 餐桌状态 //100 空台  101 用餐中 110 待结账  120 预定  190 维修 191 不可用
    var unpayAmount: Int? = null,   // 未支付金额  车未被锁定 该字段没有
    val memberFlag: Boolean = false,
    val openTableTime: String? = null,
    val seq: Int? = null,  // 餐台号后面的数字
    var shopCarId: String? = null,
    var shareTableNoPrefix: String = "",  // 共享餐台号前缀
    var shareTableFullName: String = "$shareTableNoPrefix-$seq",  // 共享餐台名 记录来源 餐台前缀-餐台号, 结账之后变成 共享餐台号-购物车号
    var miniProgramFlag: Boolean = false,  // 是否连接小程序了 true 连接了 false 没有
    var tableTimeDisplay: Boolean = false  // 是否显示用餐时间
) : TableOperationState() {
    /**
     * 开台时间显示：时分 或 已用餐分钟数
     */
    fun getTableTime(): String {
        // Null or empty open time returns an empty string without parsing.
        if (openTableTime.isNullOrEmpty()) {
            return ""
        }
        // A new formatter is built on each call and parses in the default time zone. Text that
        // does not match the pattern throws ParseException.
        val timeLong =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(openTableTime).time

        // With tableTimeDisplay true the result is the clock time. Otherwise it is the elapsed
        // minutes, so the text changes each time this is called.
        return if (tableTimeDisplay) DateUtil.timeToStrHHmm(timeLong)
        else getMinutesUtilNow(timeLong)

    }

    //返回分钟
    private fun getMinutesUtilNow(startTime: Long): String {
        // Integer division truncates, so 150000 ms elapsed gives 2 followed by the minutes suffix.
        return "${((System.currentTimeMillis() - startTime) / 60000L).toInt()}" +
                "分钟"
    }

    /**
     * Two cars that differ only in seq, share-table names or display flags count as equal.
     * Selection is compared field by field rather than as a whole object.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Car) return false
        return shopCarId == other.shopCarId &&
                memberFlag == other.memberFlag &&
                unpayAmount == other.unpayAmount &&
                tableState == other.tableState &&
                reversePayFlag == other.reversePayFlag &&
                lockFlag == other.lockFlag &&
                humanCount == other.humanCount &&
                actualHumanCount == other.actualHumanCount &&
                tableSelectedState.isSelected == other.tableSelectedState.isSelected &&
                canClick == other.canClick &&
                tableSelectedState.operationStateText == other.tableSelectedState.operationStateText &&
                openTableTime == other.openTableTime
    }


    /**
     * Hashes exactly the fields equals compares, so equal cars hash alike. Changing a var field
     * changes the hash, so a car must not be mutated while it is held in a hash-based collection.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            shopCarId,
            memberFlag,
            unpayAmount,
            tableState,
            reversePayFlag,
            lockFlag,
            humanCount,
            actualHumanCount,
            tableSelectedState.isSelected,
            canClick,
            tableSelectedState.operationStateText,
            openTableTime
        )
    }


    /**
     * Leaves out canClick, operationStateText, miniProgramFlag and tableTimeDisplay, so two cars
     * that are not equal can print the same text.
     */
    override fun toString(): String {
        return "actualHumanCount = $actualHumanCount\n" +
                "humanCount = $humanCount\n" +
                "lockFlag = $lockFlag\n" +
                "reversePayFlag = $reversePayFlag\n" +
                "tableState = $tableState\n" +
                "unpayAmount = $unpayAmount\n" +
                "memberFlag = $memberFlag\n" +
                "openTableTime = $openTableTime\n" +
                "seq = $seq\n" +
                "shopCarId = $shopCarId\n" +
                "shareTableNoPrefix = $shareTableNoPrefix\n" +
                "shareTableFullName = $shareTableFullName\n" +
                "isSelected = ${tableSelectedState.isSelected}\n"

    }


}
