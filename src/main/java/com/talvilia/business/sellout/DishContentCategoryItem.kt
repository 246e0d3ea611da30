/*
 * Renders one sellout category in a lazy list and stores the tapped category in shared selection
 * state.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import unnamed.SelloutCategory

@Composable
fun LazyItemScope.DishContentCategoryItem(
    items: List<SelloutCategory>,
    selectedCategory: MutableState<SelloutCategory?>,
    index: Int
) {
    val category = items[index]
    // The callback is remembered per state object and stores whatever category the item passes;
    // highlighting compares categoryId, so a null selection highlights nothing.
    DishContentGroupItem(
        onSelected = remember(selectedCategory) {
            { category: SelloutCategory ->
                selectedCategory.value = category
            }
        },
        category = category,
        isSelected = selectedCategory.value?.categoryId == category.categoryId
    )
}
