
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

@Composable
fun UnionRefundModifyCountView(dataList: ArrayList<DishAllocationInfo>, onPlus: (Int) -> Unit, onReduce: (Int) -> Unit) {
    // Summed on every recomposition; it is also a remember key, so a change in any item's count
    // (even with the same list instance mutated in place) rebuilds showList.
    val totalCount = dataList.sumOf { it.count }

    // Local copy of the list, rebuilt whenever the source list or its total changes
    val showList = remember(dataList, totalCount) {
        // A shallow copy: the list is new but holds the same DishAllocationInfo objects, so counts
        // shown are the caller's values.
        mutableStateOf(ArrayList(dataList))
    }
    // Keyed on the list instance, so a new copy from showList recreates the derived sum; an empty
    // list gives 0.
    val sumCount by remember(showList.value) {
        derivedStateOf {
            showList.value.sumOf { it.count }
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = "合计退菜数量:${sumCount}份", modifier = Modifier
            .padding(horizontal = 10.dp))
        Spacer(modifier = Modifier
            .height(10.dp))
        LazyColumn(){
            items(showList.value) { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                ) {
                    Text(text = item.tableNo, modifier = Modifier
                        .weight(1f),
                        fontSize = 18.sp
                    )
                    // Read-only: the count changes only through the plus and minus icons, and the
                    // callbacks receive dishItemId, never a typed value.
                    OutlinedTextField(value = item.count.toString(), onValueChange = {}, modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                        readOnly = true
                    )
                    Row(modifier = Modifier
                        .weight(1f), verticalAlignment = Alignment.CenterVertically){
                        Box(modifier = Modifier.weight(1f)){
                            // The minus icon is hidden at 0 or below, so onReduce is never offered
                            // for such an item; the Box still keeps its weighted slot so the plus
                            // icon does not shift.
                            if (item.count > 0){
                                Icon(imageVector = Icons.Default.Remove, contentDescription = null, modifier = Modifier
                                    .size(24.dp)
                                    .clickable { onReduce.invoke(showList.value.indexOf(item)) })
                            }
                        }
                        Spacer(modifier = Modifier
                            .width(80.dp))
                        // Plus has no upper bound here; any limit must be enforced by onPlus.
                        Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier
                            .weight(1f)
                            .clickable { onPlus.invoke(showList.value.indexOf(item)) })
                    }
                }
            }
        }

    }
}
