package com.talvilia.business.order.callnum

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UiState

/** The page's view model keeps its data in its own states; these slots of BaseViewModel stay empty. */
class OrderCallNumberUiState : UiState

class OrderCallNumberUiIntent : UiIntent

class OrderCallNumberUiEvent : UiEvent
