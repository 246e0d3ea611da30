/*
 * Empty UiEvent type for the handover log screen that carries no data.
 */
package com.talvilia.business.handover.log

import com.talvilia.business.base.UiEvent

class HandoverLogsUiEvent : UiEvent {

}
