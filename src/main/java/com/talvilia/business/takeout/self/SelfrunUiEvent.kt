/*
 * Declares the self-run screen's UI events, of which RefreshOrderList is the only one.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.UiEvent

sealed class SelfrunUiEvent : UiEvent {

    data object RefreshOrderList : SelfrunUiEvent()
}
