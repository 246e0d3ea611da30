/*
 * Empty event type filling the activation view model's event slot.
 */
package com.talvilia.business.activate.index

import com.talvilia.business.base.UiEvent

class ActivateIndexUiEvent : UiEvent {
}
