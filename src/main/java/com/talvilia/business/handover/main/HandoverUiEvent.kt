/*
 * Event type for HandoverViewModel's BaseViewModel; it declares no members.
 */
package com.talvilia.business.handover.main

import com.talvilia.business.base.UiEvent

class HandoverUiEvent : UiEvent {

}
