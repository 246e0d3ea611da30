package com.talvilia.business.member

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.logging.fsLogger
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * Reading value during composition subscribes the caller to later changes of this state.
 */
private fun focusRequesterOf(state: MutableState<FocusRequester>): FocusRequester = state.value

/**
 * When the effect leaves composition, focus is cleared so it does not stay on a field that is no
 * longer shown.
 */
private fun focusManagerDisposeEffect(focusManager: FocusManager, disposeScope: DisposableEffectScope): DisposableEffectResult =
    disposeScope.onDispose { focusManager.clearFocus() }

private fun onFocusStateChanged(it: FocusState) {
    fsLogger.debug("isFocus = ${it.isFocused}")
}

/**
 * copy keeps every other field of the current view state and replaces only memberName with the new
 * text.
 */
private fun setTextOnViewUiState(viewModel: MemberPageViewModel, it: String) {
    viewModel.viewUiState = viewModel.viewUiState.copy(searchKey = it)
}

/**
 * One row is emitted per current itemCount; each row gets its index and reads its own entry from
 * memberPagingItems.
 */
private fun memberPagingItemsContent(
    memberPagingItems: LazyPagingItems<MembershipInfo>,
    viewModel: MemberPageViewModel,
    listState: LazyListState,
    lazyColumn: LazyListScope,
) = lazyColumn.items(count = memberPagingItems.itemCount, itemContent = { index -> MemberPageItem(memberPagingItems, viewModel, listState, index) })

private fun readPages(pages: MutableState<List<String>>) = pages.value

// Restarts the page when its recompose scope is invalidated.
@Composable
private fun updateMemberPage(viewModel: MemberPageViewModel) {
    MemberPage(viewModel)
}
