/*
 * Invokable click handler for one option in the meal operation bar; it reads both State values at
 * click time, so it always sees the latest enable flag and selection map.
 */
package unnamed

import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.views.toast.ToastManager

class MealOperationBarOptClick(
    private val item: MealOptBean,
    private val onClick: (String, Boolean) -> Unit,
    private val grouponPreVerifyEnable: State<Boolean>,
    private val optMap: State<Map<String, MealOptBean>>,
) : () -> Unit {
    override operator fun invoke() {
        if (item.id == MealOptType.GROUPON_PRE_VERIFY.id && !grouponPreVerifyEnable.value) {
            ToastManager.showToast("请先开通团购验券结账方式！")
            return
        }
        // An id that is missing from the map is reported as false, as if unselected.
        onClick(item.id, optMap.value[item.id]?.selected ?: false)
    }
}
