/*
 * Draws one group of cashier settings: a header with an accent bar and the group title, then a
 * switch row per entry of dataList. A switch shows the item's select value. A flip sends a changed
 * copy to the view model and then asks it to fetch, so the switch moves once the fetched data
 * comes back.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.textBlack
import unnamed.CustomSwitch

/** The pinned title of a cashier-setting group. */
@Composable
fun CashierSettingStickyHeader(category: CashierSettingCategory) {
    Row(
        modifier = Modifier.fillMaxWidth().height(47.dp).background(Color.White).padding(start = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 3 by 16 dp bar in the accent colour marks the group, before its title.
        Box(Modifier.width(3.dp).height(16.dp).background(Color.AHEX_FF20AEE5))
        Text(category.sectionTitle, Modifier.padding(start = 10.dp), color = Color.textBlack, fontSize = 16.sp)
    }
}

/** The switches of a group; a flip is stored at once through the view model. */
@Composable
fun CashierSettingCategoryItems(category: CashierSettingCategory, vm: CashierSettingViewModel) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 13.dp), verticalArrangement = Arrangement.Top) {
        // All rows are composed at once in a plain column, in dataList order.
        category.dataList.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth().height(50.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(item.leftTitle, color = Color.textBlack, fontSize = 14.sp)
                // copy leaves the shown item unchanged. The changed copy is dispatched first and
                // the fetch second.
                CustomSwitch(checked = item.select, onCheckedChange = {
                    vm.dispatch(CashierSettingUiIntent.ModifySwitch(item.copy(select = it)))
                    // The rows are read back from the store, so the switch shows what was kept.
                    vm.dispatch(CashierSettingUiIntent.FetchData)
                })
            }
        }
    }
}
