/*
 * Dining-table model holding head counts, lock, state, unpaid amount and share-table naming, with
 * selection state inherited from TableOperationState. getTableTime turns openTableTime into whole
 * minutes elapsed until now. equals and hashCode use one matching field set that includes the
 * inherited selection fields. toString prints one field per line.
 */
package com.talvilia.business.base.data.model.bean.table

import java.text.SimpleDateFormat
import java.util.Objects

/**
 * shareTableFullName is built once at construction from prefix and seq, so prefix "A" and seq 5
 * give "A-5". Changing shareTableNoPrefix later does not update it.
 */
data class Car(
    var actualHumanCount: Int = 0,//实点人数
    val humanCount: Int = 0,//开台人数
    var lockFlag: Boolean = false,//是否锁台
    val reversePayFlag: Boolean = false,//是否禁止反结
    var tableState: Int = 0,//餐台状态    0.空台；1.开台；2.锁台；3.待洗台 ;4  结账中
    var unpayAmount: Int?=null,//未结金额
    val memberFlag: Boolean = false,//会员标记

    val openTableTime: String? = null,//开台时间
    val seq: Int? = null,//台号
    var shopCarId: String? = null,//shopCarId
    var shareTableNoPrefix: String = "",//台号前缀字符串 string  共享桌号的桌面前缀
    var shareTableFullName: String = shareTableNoPrefix + "-" + seq,//string  共享桌号的桌面全名称,正餐默认五张桌子的跟我是一样的
    var miniProgramFlag: Boolean = false,//是否小程序 boolean  是否是小程序点餐
) : TableOperationState() {

    /**
     * 计算开台时长
     */
    fun getTableTime(): String {
        // A null or empty open time yields "" instead of reaching the parser.
        if (openTableTime.isNullOrEmpty()) {
            return ""
        }
        // openTableTime must match this pattern, otherwise parse throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = format.parse(openTableTime)
        val checkinMills: Long = date.time
        return getMinutesUtilNow(checkinMills)
    }

    /**
     * Integer division truncates, so 150,000 ms elapsed gives 2 and the result "2分钟".
     */
    private fun getMinutesUtilNow(startTime: Long) =
        ((System.currentTimeMillis() - startTime) / (60 * 1000)).toInt().toString() + "分钟"

    override fun equals(other: Any?): Boolean {
        // Compares selected fields plus inherited isSelected, canClick and operationStateText.
        // seq, the share-table names and miniProgramFlag are ignored.
        return shopCarId == (other as Car).shopCarId
                && memberFlag == other.memberFlag
                && unpayAmount == other.unpayAmount
                && tableState == other.tableState
                && reversePayFlag == other.reversePayFlag
                && lockFlag == other.lockFlag
                && humanCount == other.humanCount
                && actualHumanCount == other.actualHumanCount
                && tableSelectedState.isSelected == other.tableSelectedState.isSelected
                && canClick == other.canClick
                && tableSelectedState.operationStateText == other.tableSelectedState.operationStateText
                && openTableTime == other.openTableTime
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields equals compares, so equal cars share a hash code.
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
    override fun toString(): String {
        // Prints isSelected but omits canClick, operationStateText and miniProgramFlag.
        val str ="actualHumanCount = $actualHumanCount\n" +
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
       return str
    }
}
