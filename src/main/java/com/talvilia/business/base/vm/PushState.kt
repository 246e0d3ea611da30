package com.talvilia.business.base.vm

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UiState

/** [PushViewModel] keeps no page state: binding the device for push is its only job. */
class PushState : UiState

sealed interface PushIntent : UiIntent

sealed interface PushEvent : UiEvent
