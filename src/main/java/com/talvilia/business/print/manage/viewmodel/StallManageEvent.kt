/*
 * Sealed base type for stall management UI events, extending UiEvent.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class StallManageEvent : UiEvent
