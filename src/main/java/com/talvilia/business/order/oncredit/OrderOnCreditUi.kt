package com.talvilia.business.order.oncredit

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UiState

/** The page's view model keeps its data in its own states; these slots of BaseViewModel stay empty. */
class OrderOnCreditUiState : UiState

class OrderOnCreditUiIntent : UiIntent

class OrderOnCreditUiEvent : UiEvent
