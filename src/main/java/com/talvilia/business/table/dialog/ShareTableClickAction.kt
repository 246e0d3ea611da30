/*
 * Handles a click on one car entry of a shared table. Outside Normal operation mode, it only
 * forwards the click to the view model as an in-operation intent. In Normal mode, a locked car
 * opens the unlock dialog. Otherwise the car's tableState decides the action: it either opens the
 * order-meal screen and waits for its result, or shows the clear-table dialog for the car's
 * shopCarId.
 */
package com.talvilia.business.table.dialog

import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.navigator.FSNavigatorManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.TableOperationType
import unnamed.TablePageDialogState
import unnamed.TableViewIntent
import unnamed.TableViewModel

internal class ShareTableClickAction(
    private val viewModel: TableViewModel,
    private val index: Int,
    private val table: Table,
    private val item: Car,
    private val onDismiss: () -> Unit,
    private val onOrderMealBackEvent: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (viewModel.viewUiState.operationMode.value != TableOperationType.Normal) {
            // 处于 非正常 操作态
            viewModel.dispatch(
                TableViewIntent.OnShareTableClickInOperation(
                    innerIndex = index,
                    outerTable = table,
                    car = item
                )
            )
        } else {
            // 处于 正常 操作态
            if (item.lockFlag) {
                // 锁定中 弹出解锁弹窗
                viewModel.dispatch(
                    TableViewIntent.NotifyDialogState(TablePageDialogState.ShowUnlockTableDialog)
                )
            } else {
                // States other than 1, 2 and 3 do nothing here.
                when (item.tableState) {
                    1, 2 -> {
                        // 跳点餐
                        viewModel.viewModelScope.launch {
                            // 反结默认为false
                            val navigateString =
                                "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=${item.shopCarId}&tableState=${item.tableState}&reversePayState=false"
                            // Suspends inside viewModelScope until the order-meal screen returns a
                            // result, so the wait is cancelled along with the view model.
                            val resultEvent = FSNavigatorManager.navigator
                                .navigateForResult(navigateString)
                            // 点餐页返回结果后回调
                            if (resultEvent is TableStateEvent) {
                                // Only a TableStateEvent result closes the dialog and then fires
                                // the back callback. Any other result, including null, leaves both
                                // untouched.
                                onDismiss()
                                onOrderMealBackEvent()
                            }
                        }
                    }

                    // State 3 shows the clear-table dialog keyed by this car's shopCarId.
                    3 -> {
                        // 弹出清台弹窗
                        viewModel.dispatch(
                            TableViewIntent.NotifyDialogState(
                                TablePageDialogState.ShowClearTableDialog(
                                    item.shopCarId
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
