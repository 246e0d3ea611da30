/*
 * Empty UiEvent for the handover detail screen; it declares no events.
 */
package com.talvilia.business.handover.detail

import com.talvilia.business.base.UiEvent

class HandoverDetailUiEvent : UiEvent {

}
