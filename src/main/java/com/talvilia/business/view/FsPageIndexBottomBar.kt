/*
 * Only the open state of the page-size menu lives here. The page number and size belong to the
 * caller, who gets changes through the two callbacks and must recompose with the new values. Every
 * element is right-aligned with 10 dp gaps.
 */
package com.talvilia.business.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme

/**
 * Paging bar under a table: total count, page size picker, previous/next and the page number.
 * Pages are counted from 1; the last page is ceil(totalCount / pageSize), at least 1.
 */
@Composable
fun FsPageIndexBottomBar(
    pageNo: Int,
    pageSize: Int,
    totalCount: Int,
    onPageNoChange: (Int) -> Unit,
    onPageSizeChange: (Int) -> Unit,
    pageSizes: List<Int> = listOf(10, 20, 50),
) {
    // Integer ceiling: 45 items at 20 per page gives (45 + 19) / 20 = 3, and 0 items still gives 1
    // page. pageSize must be positive, because the division takes it as the divisor.
    val lastPage = maxOf(1, (totalCount + pageSize - 1) / pageSize)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("共${totalCount}条", color = Color.textDarkGray, fontSize = 14.sp)
        // Held with remember, so it lasts across recompositions for as long as this bar stays in
        // the composition.
        val expanded = remember { mutableStateOf(false) }
        // The inner Row holds the size label and its DropdownMenu together, so the menu is placed
        // from that label.
        Row {
            Text(
                "${pageSize}条/页",
                modifier = Modifier.clickable { expanded.value = true }.roundedBorder().padding(8.dp, 4.dp),
                fontSize = 14.sp,
            )
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                // Picking the current size only closes the menu. Any other size goes to
                // onPageSizeChange, and resetting the page number is left to the caller.
                pageSizes.forEach { size ->
                    DropdownMenuItem(
                        text = { Text("${size}条/页") },
                        onClick = {
                            expanded.value = false
                            if (size != pageSize) onPageSizeChange(size)
                        },
                    )
                }
            }
        }
        // Previous is off on page 1 and Next is off on lastPage, so from a pageNo already in
        // 1..lastPage only values in that range are sent. For example, page 3 of 3 disables Next.
        PageButton("上一页", pageNo > 1) { onPageNoChange(pageNo - 1) }
        Text("$pageNo / $lastPage", color = Color.theme, fontSize = 14.sp)
        PageButton("下一页", pageNo < lastPage) { onPageNoChange(pageNo + 1) }
    }
}

@Composable
private fun PageButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    // A disabled button keeps its border but dims its text to 40% dark grey. An enabled one uses
    // the surrounding colour through Color.Unspecified.
    Text(
        text,
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick).roundedBorder().padding(8.dp, 4.dp),
        color = if (enabled) Color.Unspecified else Color.textDarkGray.copy(alpha = 0.4f),
        fontSize = 14.sp,
    )
}
