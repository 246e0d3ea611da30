/*
 * Sealed UiEvent type for the settings page, with no subtypes declared.
 */
package unnamed

import com.talvilia.business.base.UiEvent

sealed class SettingEvent : UiEvent {
}
