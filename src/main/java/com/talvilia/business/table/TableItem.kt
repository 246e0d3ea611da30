/*
 * Chooses which state card to draw for one Table, using its computed UI state and the first car's
 * order details, inside a rounded clickable box.
 */
package com.talvilia.business.table

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState

/**
 * One table of a union group as a state card; with [stateVisible] false it shows as a plain
 * (empty) card whatever its state.
 */
@Composable
fun TableItem(item: Table, stateVisible: Boolean = true, onItemClick: () -> Unit = {}) {
    // Clip comes before clickable, so the press ripple stays inside the 7dp corners.
    Box(Modifier.clip(RoundedCornerShape(7.dp)).clickable(onClick = onItemClick)) {
        // Requires a non-empty carList, since every branch reads from this first car.
        val car = item.carList[0]
        val state = if (stateVisible) item.convertTableUiState().value else TableUIState.EmptyTable
        // Any other state, and every state when stateVisible is false, falls to the empty card,
        // which shows car.humanCount instead of getTableHumanCount().
        when (state) {
            TableUIState.ToSettleTable -> ToSettleTableItem(
                item.tableNo, item.getTableHumanCount(), car.unpayAmount.toString(),
                showUnionLogo = item.unionFlag, showMemberLogo = car.memberFlag, unionTableSeq = car.seq, time = car.getTableTime()
            )
            TableUIState.ToClearTable -> ClearTableItem(
                item.tableNo, item.getTableHumanCount(), showUnionLogo = item.unionFlag, unionTableSeq = car.seq, time = car.getTableTime()
            )
            // Union tables use the same waiting-order card as tables awaiting an order.
            TableUIState.ToOrderTable, TableUIState.UnionTable -> WaitingOrderTableItem(
                item.tableNo, item.getTableHumanCount(), showUnionLogo = item.unionFlag, showMemberLogo = car.memberFlag,
                unionTableSeq = car.seq, time = car.getTableTime()
            )
            else -> EmptyTableItem(item.tableNo, car.humanCount.toString())
        }
    }
}
