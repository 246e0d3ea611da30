/*
 * Models one restaurant table with its list of cars and works out how it is displayed.
 * convertTableUiState picks a TableUIState from the share and union flags and the first car's
 * tableState. getTableHumanCount reuses that result to decide whether to sum all cars or read only
 * the first. Equality and hashing cover the table number, the QR code, the cars in any order, and
 * the inherited selection and click flags, but not unionFlag or shareFlag.
 */
package com.talvilia.business.base.data.model.bean.table

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.Objects

data class Table(
    val unionFlag: Boolean = false,
    val shareFlag: Boolean = false,
    val qrCodeNo: String = "",
    val tableNo: String = "",
    var carList: List<Car> = arrayListOf(Car()),
) : TableOperationState() {
    /**
     * Cars match when both lists have the same size and each contains the other, so their order is
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        // Null or a non-Table argument returns false.
        val table = other as? Table ?: return false
        return (tableNo == table.tableNo && qrCodeNo == table.qrCodeNo
                && carList.size == table.carList.size
                && tableSelectedState.isSelected == table.tableSelectedState.isSelected
                && tableSelectedState.isSelected == table.tableSelectedState.isSelected
                && canClick == table.canClick
                && carList.containsAll(table.carList)
                && table.carList.containsAll(carList))
    }

    fun convertTableUiState(): MutableState<TableUIState> {
        // shareFlag takes priority over unionFlag. A union table whose first car has tableState 3
        // shows as ToClearTable instead of UnionTable. Every path except the share path reads
        // carList[0], so an empty list throws.
        val state = if (shareFlag || unionFlag) {
            if (shareFlag) {
                TableUIState.ShareTable
            } else {
                if (carList[0].tableState == 3) {
                    TableUIState.ToClearTable
                } else {
                    TableUIState.UnionTable
                }
            }
        } else {
            when (carList[0].tableState) {
                0 -> TableUIState.EmptyTable
                1 -> TableUIState.ToOrderTable
                2 -> TableUIState.ToSettleTable
                3 -> TableUIState.ToClearTable
                else -> TableUIState.Unknown
            }
        }
        return mutableStateOf(state)
    }

    /**
     * hashCode reads only the fields that equals compares, with cars hashed as a set so their
     * order does not matter.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            tableNo,
            qrCodeNo,
            carList.toSet(),
            tableSelectedState.isSelected,
            canClick
        )
    }

    fun getTableHumanCount(): String {
        val tableUiState = convertTableUiState()
        // Shared tables sum over all cars, so cars at 2/4 and 0/3 give "2/7人". Other tables read
        // only the first car. When the actual count is zero, only the planned count is shown.
        if (tableUiState.value == TableUIState.ShareTable) {
            var actualHumanCount = 0
            var hunmanCount = 0
            carList.forEach { car ->
                actualHumanCount +=car.actualHumanCount
                hunmanCount +=car.humanCount
            }
            return if (actualHumanCount > 0) {
                "$actualHumanCount/${hunmanCount}人"
            } else {
                "${hunmanCount}人"
            }
        }
        val actualHumanCount = carList[0].actualHumanCount
        val hunmanCount = carList[0].humanCount
        return if (carList[0].actualHumanCount > 0) {
            "$actualHumanCount/${hunmanCount}人"
        } else {
            "${hunmanCount}人"
        }
    }
}
