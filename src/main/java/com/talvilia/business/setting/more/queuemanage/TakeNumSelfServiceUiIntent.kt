/*
 * Carries the one take-number action: the party size and phone as raw text.
 */
package com.talvilia.business.setting.more.queuemanage

import com.talvilia.business.base.UiIntent

sealed interface TakeNumSelfServiceUiIntent : UiIntent {

    /**排队叫号*/
    data class QueueWait(val count: String, val phone: String) : TakeNumSelfServiceUiIntent
}
