/*
 * Platform screen UI events; the only case, RefreshList, carries no data.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.UiEvent

sealed class PlatformUiEvent : UiEvent {
    object RefreshList : PlatformUiEvent()
}
