/*
 * Groups sold-out dish info under a category and filters it by a search key.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo

data class SelloutCategory(
    val categoryId: Int,
    var categoryName: String,
    var dishInfoList: List<SelloutDishInfo>?
) {

    /**
     * A null list yields null; otherwise a dish matches when its name or shortcut code contains
     * the key, case-sensitive.
     */
    fun searchDish(key: String): List<SelloutDishInfo>? {
        return dishInfoList?.filter {
            it.dishName?.contains(key) == true
                    || it.shortcutCode?.contains(key) == true
        }
    }

    /**
     * Prints the list's size rather than its dishes.
     */
    override fun toString(): String {
        return "SelloutCategory(categoryId=$categoryId, categoryName=$categoryName, dishInfoList=${dishInfoList?.size})"
    }
}
