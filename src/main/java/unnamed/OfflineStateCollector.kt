/*
 * Collects an offline flag: true selects the view model's local data strategy and false its online
 * one, then the same flag goes as a mode-switch intent to the dish list and order detail models.
 */
package unnamed

import com.talvilia.logging.fsLogger
import kotlinx.coroutines.flow.FlowCollector

internal class OfflineStateCollector(
    private val viewModel: OrderMealViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fsLogger.debug("offlineStateFlow.collect ${System.currentTimeMillis()}\n$value")
        if (value) {
            viewModel.dataStrategy = viewModel.mLocalStrategy
        } else {
            viewModel.dataStrategy = viewModel.mOnlineStrategy
        }
        viewModel.dishListVM.dispatch(DishMenuViewIntent.SwitchOfflineMode(value))
        viewModel.orderDetailVM.dispatch(OrderDetailViewIntent.SwitchOfflineMode(value))
    }
}
