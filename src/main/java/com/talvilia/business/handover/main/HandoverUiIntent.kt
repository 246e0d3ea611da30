/*
 * Intent type given to HandoverViewModel.handleIntent; it declares no members.
 */
package com.talvilia.business.handover.main

import com.talvilia.business.base.UiIntent

class HandoverUiIntent : UiIntent {

}
