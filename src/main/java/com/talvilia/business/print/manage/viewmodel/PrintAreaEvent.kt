/*
 * Sealed root type for print-area screen events, which can be extended only within this module.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class PrintAreaEvent : UiEvent
