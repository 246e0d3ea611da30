/*
 * Defines the single home event, a navigation to a router path marked as web or not.
 */
package unnamed

import com.talvilia.business.base.UiEvent

sealed class HomeEvent : UiEvent {

  data class NavToModule(
    val isWeb:Boolean,
    val routerPath: String
  ) : HomeEvent()
}
