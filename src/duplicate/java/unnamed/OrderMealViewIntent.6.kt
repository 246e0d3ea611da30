/*
 * Defines a closed set of UiIntent values: singleton objects for requests with no data, and data
 * classes carrying inputs such as an allocation list, search text or customer count. Because the
 * interface is sealed, a when expression over it can be exhaustive.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import java.util.ArrayList

sealed interface OrderMealViewIntent : UiIntent {

    data object FetchShoppingCar : OrderMealViewIntent

    data object FetchAvailableActivities : OrderMealViewIntent


    data object UpdateOperationBarSort : OrderMealViewIntent
    data object DismissDialog : OrderMealViewIntent
    data object ClearActivity : OrderMealViewIntent

    data object CancelOrderFree : OrderMealViewIntent

    /**
     * Equality compares the ArrayList element by element, and later changes to that list also show
     * through this intent.
     */
    data class DishesAllocate(
        val allocationList: ArrayList<DishAllocationInfo>
    ) : OrderMealViewIntent

    data class OpenTableSearchMember(val content: String) : OrderMealViewIntent
    data object ClearOpenTableMemberCache : OrderMealViewIntent

    data class ShareTable(
        val customerNum: String,
        val memberPhone: String = "",
    ) : OrderMealViewIntent

}
