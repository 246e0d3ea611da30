/*
 * Decides what a tap on a table does. Every tap first reports OnTableClick to the view model.
 * After that, operation mode takes priority, then a locked first cart opens the unlock dialog.
 * Otherwise the table's UI state picks either a dialog intent or a coroutine in viewModelScope
 * that opens the order-meal page and waits for its result.
 */
package unnamed

import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * 桌台项点击分发逻辑。
 * 根据操作模式、锁定状态和桌台状态，
 * 执行不同的导航或弹窗操作。
 */
internal class TableClickHandler(
    private val viewModel: TableViewModel,
    private val item: Table,
    private val index: Int,
    private val onOrderMealBackEvent: (TableStateEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        // 先通知 ViewModel 桌台被点击
        viewModel.dispatch(
            TableViewIntent.OnTableClick(item)
        )

        // Only the operation mode is read from this state.
        val currentState = viewModel.viewUiState

        // 非普通模式下，交给 ViewModel 处理操作模式中的点击
        if (currentState.operationMode.value
            != TableOperationType.Normal
        ) {
            viewModel.dispatch(
                TableViewIntent.OnTableClickInOperation(
                    index,
                    item
                )
            )
            // Returning here keeps operation-mode taps from also running the lock check or
            // navigation.
            return
        }

        // The lock is read from the first cart only, so carList must not be empty.
        if (item.carList[0].lockFlag) {
            viewModel.dispatch(
                TableViewIntent.NotifyDialogState(
                    TablePageDialogState.ShowUnlockTableDialog
                )
            )
            return
        }

        // A state matched by none of the branches below gets no action beyond the initial
        // OnTableClick.
        val toShowState =
            item.convertTableUiState().value

        if (toShowState == TableUIState.EmptyTable) {
            viewModel.dispatch(
                TableViewIntent.NotifyDialogState(
                    TablePageDialogState.ShowOpenTableDialog
                )
            )
        } else if (toShowState == TableUIState.ToOrderTable) {
            // Navigation suspends, so it runs in viewModelScope and invoke returns before the page
            // closes.
            viewModel.viewModelScope.launch {
                OrderMealForResult(item, onOrderMealBackEvent).invoke()
            }
        } else if (toShowState == TableUIState.ToSettleTable) {
            viewModel.viewModelScope.launch {
                SettleTableForResultWithLog(item, onOrderMealBackEvent).invoke()
            }
        } else if (toShowState == TableUIState.ToClearTable) {
            viewModel.dispatch(
                TableViewIntent.NotifyDialogState(
                    TablePageDialogState.ShowClearTableDialog()
                )
            )
        } else if (toShowState == TableUIState.ShareTable) {
            viewModel.dispatch(
                TableViewIntent.NotifyDialogState(
                    TablePageDialogState.ShowShareTableDialog
                )
            )
        } else if (toShowState == TableUIState.UnionTable) {
            // Union tables use the same result-waiting flow as settle, including debug logging of
            // the result.
            viewModel.viewModelScope.launch {
                UnionTableForResultWithLog(item, onOrderMealBackEvent).invoke()
            }
        }
    }
}
