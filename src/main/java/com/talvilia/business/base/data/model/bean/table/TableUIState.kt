/*
 * Display states for a table. Table.convertTableUiState can return every state except All, and it
 * gives Unknown for any tableState code it does not map.
 */
package com.talvilia.business.base.data.model.bean.table

sealed class TableUIState {
    data object Unknown : TableUIState()
    data object EmptyTable : TableUIState()
    data object ToOrderTable : TableUIState()
    data object ToSettleTable : TableUIState()
    data object ToClearTable : TableUIState()
    data object ShareTable : TableUIState()
    data object UnionTable : TableUIState()
    data object All : TableUIState()
}
