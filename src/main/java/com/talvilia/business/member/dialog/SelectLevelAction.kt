/*
 * Selects a card level by copying its id into viewUiState, and skips the write when that id is
 * already selected.
 */
package com.talvilia.business.member.dialog

import com.talvilia.business.base.data.model.bean.CardLevel

import unnamed.MemberPageViewModel

class SelectLevelAction(private val viewModel: MemberPageViewModel, private val level: CardLevel) : () -> Unit {
    override fun invoke() {
        if (viewModel.viewUiState.addMemberSelectLevel != level.id) viewModel.viewUiState = viewModel.viewUiState
            .copy(addMemberSelectLevel = level.id)
    }
}
