/*
 * Turns a cancel request for a union table into a CancelUnionTable intent, keyed by the first
 * member table's first cart ID.
 */
package unnamed

/**
 * 联台的 "取消联台" 处理：取第一张桌台的购物车 ID 分发 CancelUnionTable。
 */
internal class CancelUnionTableHandler(
    private val viewModel: TableViewModel
) : (UnionTableBean) -> Unit {
    override fun invoke(tableBean: UnionTableBean) {
        if (tableBean.unionList.isNotEmpty()) {
            val shopCarId = tableBean.unionList[0].carList[0].shopCarId

            // A null cart ID dispatches nothing, so the request is silently ignored.
            if (shopCarId != null) {
                viewModel.dispatch(
                    TableViewIntent.CancelUnionTable(shopCarId)
                )
            }
        }
    }
}
