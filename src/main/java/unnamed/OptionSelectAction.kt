/*
 * Wraps one meal option as a no-argument click handler that reports the option's id and its
 * current selected flag to a callback.
 */
package unnamed

import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean

class OptionSelectAction constructor(
    private val onClick: (String, Boolean) -> Unit,
    private val item:MealOptBean,
    private val optMap: State<Map<String, MealOptBean>>
) : () -> Unit {
    override fun invoke() {
        val id = item.id
        // This reads the map when clicked, not when built; an id that is absent counts as
        // unselected.
        val bean = optMap.value[item.id]
        onClick.invoke(id, bean?.selected ?: false)
    }
}
