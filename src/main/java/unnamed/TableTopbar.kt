/*
 * Renders the table screen's top bar from the shared table view model: a line summarising unpaid
 * tables, customers and amount, an icon that masks or reveals that line, and a search field. Every
 * displayed value is read from viewModel.viewUiState, and every change goes back through
 * viewModel.dispatch as a TableViewIntent. The back-to-home action pops the navigator stack to
 * "homeMain".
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
import com.talvilia.business.table.LocalTableViewModel
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_title_encrypt
import com.talvilia.table.generated.resources.ic_table_title_unencrypt

import org.jetbrains.compose.resources.painterResource

@Composable
fun TableTopBar(
    searchContentFocusRequester: FocusRequester = remember { FocusRequester() },
) {
    // All displayed values and all dispatched intents go through the view model that
    // LocalTableViewModel supplies to this composition.
    val viewModel = LocalTableViewModel.current
    // This read of .value happens during composition, and its result decides whether TopBar shows
    // its search field.
    val showSearchTableView = viewModel.viewUiState.showSearchTableView.value
    val searchTableKey = viewModel.viewUiState.searchTableKey
    TopBar(
        showBack = false,
        content = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While showEncryptSettleAmount is true, a fixed masked string is shown. Otherwise
                // allTableData fills the text, so 3 tables and 8 customers give "3桌-8人" followed
                // by unpayAmount passed through AmountUtil.changeF2Y.
                Text(
                    text = if (viewModel.viewUiState.showEncryptSettleAmount) {
                        "未结账信息：**桌-**人 ¥****"
                    } else {
                        "未结账信息： ${viewModel.viewUiState.allTableData.unpayTableNum}桌-${viewModel.viewUiState.allTableData.unpayCustomerNum}人 ¥${
                            AmountUtil.changeF2Y(
                                viewModel.viewUiState.allTableData.unpayAmount
                            )
                        }"
                    },
                    color = Color.White,
                    fontSize = 20.sp
                )
                Spacer(Modifier.width(10.dp))
                // The icon shows ic_table_title_unencrypt while the text is masked and
                // ic_table_title_encrypt while it is shown.
                Image(
                    painter = if (viewModel.viewUiState.showEncryptSettleAmount)
                        painterResource(resource = Res.drawable.ic_table_title_unencrypt)
                    else
                        painterResource(resource = Res.drawable.ic_table_title_encrypt),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp).clickable {
                        // Sending the negation of the current flag makes each tap flip the
                        // masking, so a masked line becomes readable and a readable line becomes
                        // masked.
                        viewModel.dispatch(
                            TableViewIntent.SwitchEncryptSettleAmount(!viewModel.viewUiState.showEncryptSettleAmount)
                        )
                    }
                )
            }
        },
        showSetting = false,
        showMessage = false,
        showSearch = showSearchTableView,
        searchHint = "请输入桌台首字母、数字助记码或桌台名称",
        searchKey = searchTableKey,
        onSearchKeyChange = { searchKey -> viewModel.dispatch(TableViewIntent.UpdateTableSearchKey(searchKey)) },
        backToHome = { FSNavigatorManager.navigator.popAllNavTo("homeMain") }
    )
}
