/*
 * Sealed marker interface for stall label add UI intents, declaring no members of its own.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface StallLabelAddIntent : UiIntent{
}
