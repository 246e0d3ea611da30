/*
 * Renders the table screen's top bar from the table view model taken from localTableViewModel. The
 * title row shows the unpaid table count, customer count and amount, next to an icon that switches
 * whether those figures are masked; the bar also holds a search field bound to the model. Each
 * user action is sent to the model as a TableViewIntent rather than changing state here, and the
 * bar reads its values from viewUiState. The back button calls popAllNavTo with the "homeMain"
 * route.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.table.localTableViewModel
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_title_encrypt
import com.talvilia.table.generated.resources.ic_table_title_unencrypt

import org.jetbrains.compose.resources.painterResource

@Composable
public fun TableTopBar() {
    val tableViewModel = localTableViewModel.current
    // Remembering the FocusRequester keeps one instance across recompositions, so TopBar's search
    // field keeps the same requester.
    val tableFocusRequester = remember { FocusRequester() }
    val searchTable = tableViewModel.viewUiState.showSearchTableView.value
    val searchTableKey = tableViewModel.viewUiState.searchTableKey
    // Remembered per view model so TopBar gets the same callback across recompositions; the
    // Boolean argument is ignored and only the typed key is dispatched.
    val onSearchTableKey: (String, Boolean) -> Unit = remember(tableViewModel) { { key: String, _: Boolean -> tableViewModel.dispatch(TableViewIntent.UpdateTableSearchKey(key)) } }

    TopBar(
        popEnable = false,
        titleContent = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val tableData = tableViewModel.viewUiState.allTableData
                // While masking is on, a fixed placeholder text is shown and none of the
                // allTableData figures are read into it.
                Text(text = if(tableViewModel.viewUiState.showEncryptSettleAmount) "未结账信息：**桌-**人 ¥****" else "未结账信息： ${tableData.unpayTableNum}桌-${tableData.unpayCustomerNum}人 ¥${
                    AmountUtil.changeF2Y(
                        tableData.unpayAmount
                    )
                }", color = Color.White, fontSize = 20.sp)
                Spacer(modifier = Modifier.width(10.dp))
                // The icon follows the masking flag: the unencrypt icon while figures are masked,
                // the encrypt icon while they are visible.
                val painter = if(tableViewModel.viewUiState.showEncryptSettleAmount) painterResource(Res.drawable.ic_table_title_unencrypt) else painterResource(Res.drawable.ic_table_title_encrypt)
                // The click lambda is remembered only per view model, yet it reads
                // showEncryptSettleAmount when clicked, so it always sends the opposite of the
                // current flag, e.g. false dispatches SwitchEncryptSettleAmount(true).
                Image(
                    painter,
                    "",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable(onClick = remember(tableViewModel) { { tableViewModel.dispatch(
                            TableViewIntent.SwitchEncryptSettleAmount(
                                !(tableViewModel.viewUiState.showEncryptSettleAmount)
                            )
                        ) } })
                )
            }
        },
        colorBarEndIcons = false,
        isShowEndIcon = false,
        searchTableEnable = searchTable,
        searchPlaceHolder = "请输入桌台首字母、数字助记码或桌台名称",
        searchKey = searchTableKey,
        searchFocusRequester = tableFocusRequester,
        onSearchKeyChanged = onSearchTableKey,
        onBackButtonClick = {
            popAllNavTo(FSNavigatorManager.navigator, "homeMain")
        }
    )
}
