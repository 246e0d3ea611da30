/*
 * Handles table events from a flow. A finished fetch shows the content through the callback, and
 * an order-meal navigation is passed to handleNavToOrderMeal along with the view model and scope.
 */
package com.talvilia.business.table

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import unnamed.TableEvent
import unnamed.TableViewModel

class TableEventCollector(
    private val onShowContent: () -> Unit,
    private val viewModel: TableViewModel,
    private val scope: CoroutineScope
) : FlowCollector<TableEvent> {
    override suspend fun emit(value: TableEvent) {
        when (value) {
            is TableEvent.FetchDataFinished -> {
                onShowContent()
            }
            is TableEvent.NavToOrderMeal -> handleNavToOrderMeal(value, viewModel, scope)
            is TableEvent.EncryptSettleAmountEvent -> {}
            is TableEvent.MemberSearchListResult -> {}
        }
    }
}
