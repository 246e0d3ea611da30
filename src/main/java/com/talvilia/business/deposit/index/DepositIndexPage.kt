package com.talvilia.business.deposit.index

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.deposit.index.subpage.add.DepositAddSubPage
import com.talvilia.business.deposit.index.subpage.add.DepositAddViewModel
import com.talvilia.business.deposit.index.subpage.flows.DepositFlowListViewModel
import com.talvilia.business.deposit.index.subpage.flows.DepositFlowsSubPage
import com.talvilia.business.deposit.index.subpage.manage.DepositManageSubPage
import com.talvilia.business.deposit.index.subpage.manage.DepositManageViewModel
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.viewmodel.viewModel

/**
 * 物品寄存: the add, manage and flow-log sub pages under one top bar with tabs. The view models are
 * kept with the back stack entry, so a trip to the item picker comes back to the same form.
 */
object DepositIndexPage : NavPage {
    override val route: String = RouterUrls.Deposit.INDEX

    @Composable
    override fun content(navigator: Navigator, backStack: BackStackEntry) {
        val subPages = listOf(
            DepositAddSubPage(viewModel(DepositAddViewModel::class) { DepositAddViewModel() }),
            DepositManageSubPage(viewModel(DepositManageViewModel::class) { DepositManageViewModel() }),
            DepositFlowsSubPage(viewModel(DepositFlowListViewModel::class) { DepositFlowListViewModel() }),
        )
        val selected = rememberSaveable { mutableStateOf(0) }
        Column(modifier = Modifier.fillMaxSize().background(Color.pageBackground)) {
            TopBar(
                title = { Text("物品寄存", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium) },
                onBack = { navigator.goBack() },
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    subPages.forEachIndexed { index, page ->
                        val checked = index == selected.value
                        Text(
                            text = page.name,
                            modifier = Modifier
                                .clickable { selected.value = index }
                                .background(if (checked) Color.White else Color.Unspecified, RoundedCornerShape(4.dp))
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = if (checked) Color.theme else Color.White,
                            fontSize = 16.sp,
                        )
                    }
                }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                subPages[selected.value].content(navigator)
            }
        }
    }
}
