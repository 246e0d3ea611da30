/*
 * Closed set of the dialog states for the table page, so a when over them can cover every case.
 */
package unnamed

/**
 * Only the clear-table state carries data: an optional shopCarId, which is null by default.
 */
sealed interface TablePageDialogState {
    // 取消弹窗
    data object Dismiss : TablePageDialogState

    // 开台弹窗
    data object ShowOpenTableDialog : TablePageDialogState

    // 串台弹窗
    data object ShowShareTableDialog : TablePageDialogState

    // 清台弹窗
    data class ShowClearTableDialog(val shopCarId: String? = null) : TablePageDialogState

    // 解锁弹窗
    data object ShowUnlockTableDialog : TablePageDialogState

    // 取消串台弹窗
    data object ShowTurnInShareTableDialog : TablePageDialogState
}
