/*
 * Describes every user action the table page can emit as a UiIntent value: loading the table list,
 * clicking tables normally or during an operation, switching region, state, dialog and operation
 * type, confirming the unlock, union, turn, open and clear operations, searching members and
 * updating a single table's state. Each action is an immutable data class that carries only the
 * input it needs. Actions with no input are singleton data objects, so they still get value
 * equality and readable toString output.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Table

/**
 * Being sealed, every implementation must live in this module and package. A `when` over
 * TableViewIntent can therefore be exhaustive, and adding a subtype makes each exhaustive `when`
 * fail to compile until it handles the new case.
 */
sealed interface TableViewIntent : UiIntent {

    /**
     * 加载餐桌数据
     *
     * @param showLoading 是否显示loading动画
     */
    data class FetchTableList(val showLoading: Boolean = true) : TableViewIntent

    /**
     * 普通点击餐桌
     */
    data class OnTableClick(val table: Table?) : TableViewIntent

    /**
     * 在操作状态下点击餐桌
     *
     * @param index 在操作列表中的索引
     */
    data class OnTableClickInOperation(val index: Int, val table: Table) : TableViewIntent

    /**
     * Counterpart of OnTableClickInOperation for a click involving a Car inside an outer Table.
     * Both the outer table and the innerIndex travel in one intent, unlike the single index and
     * table there.
     */
    data class OnShareTableClickInOperation(
        val innerIndex: Int,
        val outerTable: Table,
        val car: Car
    ) : TableViewIntent

    /**
     * 切换区域Tab
     */
    data class SwitchRegionTab(val regionIndex: Int) : TableViewIntent

    /**
     * 切换状态
     */
    data class SwitchSelectedState(val tableState: TableSelectedState) : TableViewIntent

    /**
     * 改变弹窗状态
     */
    data class NotifyDialogState(val dialogState: TablePageDialogState) : TableViewIntent

    /**
     * 切换加密/解密结算额
     */
    data class SwitchEncryptSettleAmount(val encrypt: Boolean) : TableViewIntent

    /**
     * 切换餐桌操作类型
     */
    data class SwitchTableOperationType(val type: TableOperationType?) : TableViewIntent

    /**
     * 解锁
     */
    data class UnlockTableConfirmClick(val pwd: String) : TableViewIntent

    /**
     * 取消联台
     */
    data class CancelUnionTable(val shopCarId: String) : TableViewIntent

    /**
     * 确认联台
     */
    data object UnionTableConfirmClick : TableViewIntent

    /**
     * 确认其他餐桌操作
     */
    data object OtherTableOperationConfirmClick : TableViewIntent

    /**
     * 确认转台
     */
    data object TurnTableConfirmClick : TableViewIntent

    /**
     * 联台
     *
     * @param customerCount 就餐人数
     */
    data class UnionTable(val customerCount: String) : TableViewIntent

    /**
     * 开台
     */
    data class OpenTableConfirmClick(
        val customerCount: String,
        val memberPhone: String
    ) : TableViewIntent

    /**
     * 清台
     *
     * @param shopCarId 要清台的shopCarId，可为null
     */
    data class ClearTableConfirmClick(
        val shopCarId: String? = null
    ) : TableViewIntent

    /**
     * 保存其他操作的参数
     *
     * @param outerShopCarId 外部座位的shopCarId
     */
    data class SaveOuterOperationParams(
        val outerShopCarId: String?,
        val operationType: Int?
    ) : TableViewIntent

    /**
     * 搜索会员
     *
     * @param content 搜索的内容
     */
    data class SearchMember(
        val content: String
    ) : TableViewIntent

    /**
     * 清理会员缓存
     */
    data object ClearMemberCache : TableViewIntent

    /**
     * 输入餐桌搜索关键字
     */
    data class UpdateTableSearchKey(
        val key: String
    ) : TableViewIntent

    /**
     * 更新单个座位状态
     */
    data class UpdateSingleTableState(
        val tableStateEvent: TableStateEvent
    ) : TableViewIntent
}
