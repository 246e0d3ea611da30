/*
 * Empty UiIntent for the handover detail screen; it declares no intents.
 */
package com.talvilia.business.handover.detail

import com.talvilia.business.base.UiIntent

class HandoverDetailUiIntent : UiIntent {

}
