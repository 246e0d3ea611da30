/*
 * Defines the closed set of UI events for a table screen, each subclass carrying its own payload,
 * so a when over TableEvent can cover every case without an else branch.
 */
package unnamed

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo

sealed class TableEvent : UiEvent {
    data class EncryptSettleAmountEvent(
        val isEncrypt: Boolean,
        val tableCounts: String,
        val customerCount: String,
        val amount: String,
    ) : TableEvent()

    /**
     * Only customerCount is required; the other fields default to empty strings and
     * TablePageResultType.Null.
     */
    data class NavToOrderMeal(
        val customerCount: String,
        val memberPhone: String = "",
        val tableNo: String = "",
        val shopCarId: String = "",
        val resultType: TablePageResultType = TablePageResultType.Null
    ) : TableEvent()

    /**
     * The list is nullable, so handlers must treat null separately from an empty list.
     */
    data class MemberSearchListResult(val memberInfoList: ArrayList<MemberInfo>?) : TableEvent()
    data object FetchDataFinished : TableEvent()
}
