package com.talvilia.business.order.refund

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UiState

/** The page's view model keeps its data in its own states; these slots of BaseViewModel stay empty. */
class OrderRefundUiState : UiState

class OrderRefundUiIntent : UiIntent

class OrderRefundUiEvent : UiEvent
