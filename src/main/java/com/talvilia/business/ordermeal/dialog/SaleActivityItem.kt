/*
 * Renders one sale activity of the selection popup by handing a one-element list to
 * MorePayItemContent and invoking the returned grid-item content with this scope at index 0. The
 * selection state is copied into fresh MutableStates. The popup listener is wrapped so that each
 * callback goes to it first and the popup is closed after.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.ordermeal.MorePayItemContent

/**
 * 选择优惠活动弹窗的一个活动：与更多支付里的活动标签同样显示和响应点击（选中活动再点是取消或修改，
 * 整单优惠与免单走各自的回调），点击后关闭弹窗。shouldRefreshData 翻转时重新读取选中状态。
 */
@Composable
fun LazyGridItemScope.saleActivityItem(
    index: Int,
    saleActivity: SaleActivity,
    currentSelectIds: List<String>,
    clickListener: OnSaleActivityPopupListener?,
    onDismiss: () -> Unit,
    shouldRefreshData: Boolean,
) {
    // remember compares its keys by equality, so an equal list keeps the old state, and flipping
    // shouldRefreshData is what forces a re-read. toList gives MorePayItemContent its own copy.
    val selectIds = remember(currentSelectIds, shouldRefreshData) { mutableStateOf(currentSelectIds.toList()) }
    val containsOverAll = remember(currentSelectIds, shouldRefreshData) {
        mutableStateOf(currentSelectIds.contains(SaleActivity.ACTIVITY_ID_OVERALL))
    }
    // The wrapper stays the same instance across recompositions. A null clickListener leaves the
    // item without a listener.
    val listener = remember(clickListener, onDismiss) { clickListener?.let { DismissingSaleActivityListener(it, onDismiss) } }
    MorePayItemContent(listOf(saleActivity), selectIds, listener, containsOverAll)(this, 0)
}

/** 把每次活动操作转给原监听，再关闭弹窗 */
private class DismissingSaleActivityListener(
    private val inner: OnSaleActivityPopupListener,
    private val onDismiss: () -> Unit,
) : OnSaleActivityPopupListener {
    override fun onSaleActivityConfirm(selectedId: String?) { inner.onSaleActivityConfirm(selectedId); onDismiss() }
    override fun onNDiscountActivityModify(saleActivity: SaleActivity) { inner.onNDiscountActivityModify(saleActivity); onDismiss() }
    override fun onOverallClick() { inner.onOverallClick(); onDismiss() }
    override fun onOverallCancel() { inner.onOverallCancel(); onDismiss() }
    override fun onFreeOrderClick() { inner.onFreeOrderClick(); onDismiss() }
    override fun onFreeOrderCancel() { inner.onFreeOrderCancel(); onDismiss() }
}
