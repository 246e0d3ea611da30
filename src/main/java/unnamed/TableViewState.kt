/*
 * Holds the whole state of the table page in one data class that implements UiState. Plain var
 * fields change the UI only when the holder is reassigned or copied. The MutableState and
 * SnapshotStateList fields are Compose snapshot state, so writes to them recompose readers
 * directly.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.data.model.bean.table.Region
import com.talvilia.business.base.data.model.bean.table.Table

/**
 * A data-class copy is shallow, so copies share the same operationMode, operationStep,
 * showSearchTableView and unionTableList objects, and a change through one copy shows in all of
 * them. currentSelectedRegionIndex starts at 0 even while regionList is empty, so check the list's
 * size before indexing it. Both points in operationStepPositions start as null until they are set.
 */
data class TableViewState(
    var currentRegionTableList: List<Table> = arrayListOf(),
    var regionList: List<Region> = arrayListOf(),
    var allTableData: AllTypeTableListBean = AllTypeTableListBean(),//全部桌数据
    var currentSelectedRegionIndex: Int = 0,   //regionList 对应的选中位置
    var currentSelectedTableState: TableSelectedState = TableSelectedState.All,  //默认是全部桌
    var showEncryptSettleAmount: Boolean = true,  //结算金额是否显示密文
    var showDialogState: TablePageDialogState = TablePageDialogState.Dismiss,   //Dialog 显示状态
    var currentClickTable: Table? = null, //当前点击的桌信息 展示详情使用
    var operationClick: TableOperationType? = null, //点击的操作类型
    var tempHelpListRefresh: Boolean = false,  //临时变量，用于反转，刷新帮呼列表
    var operationMode: MutableState<TableOperationType> = mutableStateOf(TableOperationType.Normal),
    val unionTableList: SnapshotStateList<Table> =
        mutableStateListOf<Table>(), //当前联台桌
    var operationStep: MutableState<TableOperationStepType> = mutableStateOf(TableOperationStepType.Null),//操作的步骤 动画使用
    var operationStepPositions: Pair<Pair<Int, Int>?, Pair<Int, Int>?> = Pair(
        null, null
    ),  //起始点坐标 起始点所处的位置
    var outerClickShopCarId: String = "",   //外面tab 点击购物车显示的所处的购物车 id
    var searchMemberResultList: ArrayList<MemberInfo>? = null,  //查询到的 会员信息列表
    var searchTableKey: String = "",//搜索的字符串
    var showSearchTableView: MutableState<Boolean> = mutableStateOf(true),//搜索框展示状态
    var unLockAndNotifyTable: Table? = null, //刚解锁的桌台
) : UiState
