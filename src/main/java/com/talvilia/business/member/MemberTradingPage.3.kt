package com.talvilia.business.member

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

// Runs MemberTradingPage again when its recompose scope is invalidated.
@Composable
private fun memberTradingPageRestart(viewModel: MemberPageViewModel) {
    MemberTradingPage(viewModel)
}

private fun getTableVerticalOffset(verticalOffset: MutableState<Float>): Float {
    // Reading value inside a composition subscribes that scope to later offset changes.
    return verticalOffset.value
}

private fun setTableVerticalOffset(verticalOffset: MutableState<Float>, value: Float) {
    // Writing a MutableState invalidates every composition that read it, so each offset change
    // recomposes the table.
    verticalOffset.value = value
}

private fun getTableHorizontalOffset(horizontalOffset: MutableState<Float>): Float {
    return horizontalOffset.value
}

private fun setTableHorizontalOffset(horizontalOffset: MutableState<Float>, value: Float) {
    horizontalOffset.value = value
}

// Runs Table again when its recompose scope is invalidated.
@Composable
private fun tableRestart(viewModel: MemberPageViewModel) {
    Table(viewModel)
}

private fun topMenuBarOnTextChange(viewModel: MemberPageViewModel, text: String) {
    // Replaces the whole state with a copy that differs only in lotteryType, so every other field
    // of MemberUiState is kept. The cast throws if viewUiState holds any other state type.
    viewModel.viewUiState = (viewModel.viewUiState as MemberUiState).copy(phoneLast4MembershipTransDetail = text)
}

// Runs TopMenuBar again when its recompose scope is invalidated.
@Composable
private fun topMenuBarRestart(viewModel: MemberPageViewModel) {
    TopMenuBar(viewModel)
}
