/*
 * Sealed root type for bill-style screen events, which can be extended only within this package
 * and module.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class BillStyleEvent : UiEvent
