/*
 * Collects intents from a flow and passes each one to the view model's reduceEvent. The UI state
 * it passes is read at the moment each intent arrives.
 */
package com.talvilia.business.base

import kotlinx.coroutines.flow.FlowCollector

internal class SubscribeIntentsCollector<S : UiState, I : UiIntent>(private val viewModel: BaseViewModel<S, I, *>) :
    FlowCollector<I> {
    override suspend fun emit(value: I) {
        viewModel.reduceEvent(viewModel._uiState.value, value)
    }
}
