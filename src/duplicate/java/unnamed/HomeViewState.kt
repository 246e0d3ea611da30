package unnamed

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MainItem

/**
 * 页面状态数据
 */
data class HomeViewState(var moduleItemList: SnapshotStateList<MainItem> = mutableStateListOf()) :
    UiState
