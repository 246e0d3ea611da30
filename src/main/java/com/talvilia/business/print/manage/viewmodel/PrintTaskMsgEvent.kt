/*
 * Sealed base for print task message UI events, with no members of its own.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class PrintTaskMsgEvent : UiEvent
