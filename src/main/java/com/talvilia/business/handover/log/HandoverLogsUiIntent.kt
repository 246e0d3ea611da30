/*
 * Empty UiIntent type for the handover log screen that carries no data.
 */
package com.talvilia.business.handover.log

import com.talvilia.business.base.UiIntent

class HandoverLogsUiIntent : UiIntent {

}
