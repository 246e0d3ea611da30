/*
 * An empty event type that fills the event slot of DepositAddViewModel.
 */
package com.talvilia.business.deposit.index.subpage.add

import com.talvilia.business.base.UiEvent

class DepositAddUiEvent() : UiEvent {

}
