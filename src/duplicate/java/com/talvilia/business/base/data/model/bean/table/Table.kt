/*
 * Holds one dining table, with its seat list and its union and share flags, and turns them into a
 * TableUIState and a headcount label for display. convertTableUiState wraps a newly chosen state
 * in a new MutableState on each call, and getTableHumanCount calls it to pick between a first-seat
 * count and a count summed over all seats. Equality and hashing compare the table number, QR code
 * number, seats, selection and canClick, and ignore unionFlag and shareFlag.
 */
package com.talvilia.business.base.data.model.bean.table

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.Objects

data class Table(
    //联台标记
    val unionFlag:Boolean = false,

    //分台标记
    val shareFlag: Boolean = false,

    val qrCodeNo: String = "",

    //台号
    val tableNo: String = "",

    //座次列表
    var carList: List<Car> = arrayListOf<Car>(Car())

) : TableOperationState() {
    //根据台位状态转换为对应的UI状态
    fun convertTableUiState(): MutableState<TableUIState> = mutableStateOf(
        if (!shareFlag && !unionFlag) //不是分台或者联台
            when (carList[0].tableState) {
                // Only the first seat's tableState decides a plain table's state, so carList must
                // not be empty or the index throws. For example, state 2 maps to ToSettleTable,
                // and any value outside 0 to 3 maps to Unknown.
                0 -> TableUIState.EmptyTable
                1 -> TableUIState.ToOrderTable
                2 -> TableUIState.ToSettleTable
                3 -> TableUIState.ToClearTable
                else -> TableUIState.Unknown
            }
        else { //是分台或者联台
            // Share wins over union, so a table with both flags set is ShareTable. A union table
            // whose first seat is in state 3 shows ToClearTable instead of UnionTable.
            if (shareFlag) TableUIState.ShareTable else if (carList[0].tableState == 3) TableUIState.ToClearTable else TableUIState.UnionTable
        }
    )

    override fun equals(other: Any?): Boolean {
        // Null or a non-Table returns false.
        if (other !is Table) return false
        val result = this.tableNo == other.tableNo &&
                this.qrCodeNo == other.qrCodeNo &&
                this.carList.size == other.carList.size &&
                this.tableSelectedState.isSelected == other.tableSelectedState.isSelected &&
                this.tableSelectedState.isSelected == other.tableSelectedState.isSelected &&
                this.canClick == other.canClick
        // Seat lists match as sets here, so order is ignored, as in hashCode.
        return result && this.carList.containsAll(other.carList) && other.carList.containsAll(this.carList)
    }

    override fun hashCode(): Int {
        // The hash reads only the fields that equals compares, with cars hashed as a set.
        return Objects.hash(tableNo, qrCodeNo, carList.toSet(), tableSelectedState.isSelected, canClick)
    }


    fun getTableHumanCount():String{
        // A table that is not shared shows only its first seat: actual 3 of 4 gives "3/4人", and
        // actual 0 of 4 gives "4人".
        return if (convertTableUiState().value != TableUIState.ShareTable) "${if (carList[0].actualHumanCount > 0) "${carList[0].actualHumanCount}/${carList[0].humanCount}" else carList[0].humanCount}人"
        else {
            var actualHumanCount = 0
            var humanCount = 0
            // A shared table sums every seat, so seats of (2 actual, 4 expected) and (0, 2) give
            // "2/6人".
            carList.forEach {
                actualHumanCount +=it.actualHumanCount
                humanCount += it.humanCount
            }
            if (actualHumanCount > 0) "${actualHumanCount}/${humanCount}人" else "${humanCount}人"
        }
    }

}
