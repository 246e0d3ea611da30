/*
 * A table-click callback that ignores the table, for lists that need no reaction to taps.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Table

/**
 * TableListContent 中桌台点击的空操作回调。
 */
internal object TableClickNoOp : (Table) -> Unit {
    override fun invoke(item: Table) {}
}
