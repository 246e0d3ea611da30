/*
 * Sealed UiEvent base type for the time setting list screen.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiEvent

sealed class TimeSettingListEvent : UiEvent
