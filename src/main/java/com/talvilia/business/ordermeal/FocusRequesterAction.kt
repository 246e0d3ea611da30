/*
 * Moves focus to the search field when no dialog is open and frees it while any dialog is showing,
 * judged from the view model's current dialog state.
 */
package com.talvilia.business.ordermeal

import androidx.compose.ui.focus.FocusRequester
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewModel

class FocusRequesterAction(private val viewModel: OrderMealViewModel, private val searchContentFocusRequester: FocusRequester) {
    suspend operator fun invoke(){
        if (viewModel.viewUiState.dialogState == OrderMealDialogState.Dismiss){
            searchContentFocusRequester.requestFocus()
        }else{
            searchContentFocusRequester.freeFocus()
        }
    }
}
