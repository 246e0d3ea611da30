/*
 * Converts the element at an index to UI state; non-Table elements fail the cast.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Table

class TableListContentItemsIndexedUiState(val list: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        (list[index] as Table).convertTableUiState()
}
