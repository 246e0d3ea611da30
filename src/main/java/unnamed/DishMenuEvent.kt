/*
 * Sealed set of dish menu UI events, holding one parameterless event object.
 */
package unnamed

import com.talvilia.business.base.UiEvent

sealed interface DishMenuEvent : UiEvent {
    data object InitOrderedDishedCount : DishMenuEvent
}
