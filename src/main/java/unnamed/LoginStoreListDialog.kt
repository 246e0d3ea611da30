/*
 * The rows come from the view model's paged mStoreList, while the initial choice comes from the
 * caller's storeList. The selection is kept here and echoed to the caller through onChooseItem, so
 * the caller already holds the store when onComfirmChoose runs. A half-transparent black overlay
 * covers the screen behind the card.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.StoreItem
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.login.LoginViewModel

/**
 * 验证码登录的门店选择框：列出手机号所属的门店（分页加载），单选一家后确定登录。
 * 打开时已勾选的门店（第一家）即为当前选择。
 */
@Composable
fun LoginStoreListDialog(
    storeList: SnapshotStateList<StoreItem>,
    onComfirmChoose: () -> Unit,
    onChooseItem: (String) -> Unit,
    onCancel: () -> Unit,
    viewModel: LoginViewModel
) {
    // Reading stores[index] inside the list also tells the paging library which rows are visible,
    // so further pages load as the list is scrolled.
    val stores = viewModel.mStoreList.collectAsLazyPagingItems()
    // Starts as the storeNum of the first checked entry in storeList, or null when none is
    // checked, which keeps 确定 disabled.
    var selected by remember { mutableStateOf(storeList.firstOrNull { it.checked }?.storeNum) }
    // Runs once on entry to push the preselected store to the caller, so confirming without
    // touching a row still uses it. Nothing is sent when there is no preselection.
    LaunchedEffect(Unit) { selected?.let(onChooseItem) }
    // The empty click handler takes taps on the overlay so they do not reach the screen beneath.
    // It does not close the dialog.
    Box(Modifier.fillMaxSize().background(Color(0x66000000)).clickable(onClick = {}), Alignment.Center) {
        Column(Modifier.width(420.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(20.dp)) {
            Text("选择登录门店", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333))
            Spacer(Modifier.height(15.dp))
            LazyColumn(Modifier.fillMaxWidth().height(300.dp)) {
                // A row whose item is not loaded yet (a null placeholder) draws nothing.
                items(stores.itemCount) { index ->
                    val store = stores[index] ?: return@items
                    // The row and its checkbox do the same two steps: update the local selection,
                    // then tell the caller.
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            selected = store.storeNum
                            onChooseItem(store.storeNum)
                        }.padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(store.storeName, Modifier.weight(1f), fontSize = 15.sp, color = Color(0xFF333333))
                        // The tick is worked out by comparing storeNum, so only the row matching
                        // the selection shows checked, and rows sharing one storeNum would tick
                        // together.
                        CircleCheckBox(store.storeNum == selected, Modifier.size(16.dp)) {
                            selected = store.storeNum
                            onChooseItem(store.storeNum)
                        }
                    }
                }
            }
            Spacer(Modifier.height(15.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                ConfirmButton("取消", modifier = Modifier.weight(1f).height(45.dp), backgroundColor = Color.Gray, onClick = onCancel)
                // Enabled only once a store is selected. onComfirmChoose takes no argument and
                // relies on the store already passed through onChooseItem.
                ConfirmButton("确定", modifier = Modifier.weight(1f).height(45.dp), enabled = selected != null, onClick = onComfirmChoose)
            }
        }
    }
}
