/*
 * Sealed base type for stall label add UI events, declaring no members of its own.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class StallLabelAddEvent : UiEvent {
}
