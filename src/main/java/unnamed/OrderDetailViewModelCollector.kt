/*
 * Picks the view model's data strategy each time a flag is emitted: true selects the local
 * strategy, false the online one.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * 根据标志切换本地/线上数据策略
 */
internal class OrderDetailViewModelCollector(
    private val viewModel: OrderDetailViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.dataStrategy = viewModel.mLocalStrategy
        } else {
            viewModel.dataStrategy = viewModel.mOnlineStrategy
        }
    }
}
