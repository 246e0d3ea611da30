package unnamed

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MainItem

/**
 * @Description : 主页的viewstate
 */
data class HomeViewState(
    var moduleItemList : SnapshotStateList<MainItem> = mutableStateListOf(),
    var firstStart : Boolean = true
) : UiState
