/*
 * Renders the body of a dialog that lists table details: a title row with a close icon, a
 * three-column header, then a scrolling list with one row per entry in tables. Whether the dialog
 * is shown is held by the caller in tablesDialog, and this content only clears it, setting it to
 * null when the close icon is tapped. Row rendering is delegated to TablesItemContent, which
 * receives the same list, so its indices match the ones used here.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.DetailTableInfo
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

/**
 * tablesDialog is the caller's state that holds a list while the dialog is open. tables is the
 * list this content displays.
 */
@Composable
fun ColumnScope.TablesDialogContent(
    tablesDialog: MutableState<List<DetailTableInfo>?>,
    tables: List<DetailTableInfo>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title has weight 1f, so it takes all the width left after the fixed 30dp icon, which
        // pushes the icon to the end of the row.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "桌号详情",
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // Modifier order matters here. Because size comes before clickable and padding, the
            // whole 30dp box is tappable, while the drawn icon is inset 5dp on each side to 20dp.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .clickable { tablesDialog.value = null }
                    .padding(5.dp),
                tint = Color.black50
            )
        }
        // Each header label has equal weight, so the three columns split the row width into
        // thirds. Start, center and end alignment place the labels at the left edge, the middle
        // and the right edge.
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "序号",
                modifier = Modifier.weight(1f),
                color = Color.textLightGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Start,
                lineHeight = 14.sp
            )
            Text(
                text = "桌号",
                modifier = Modifier.weight(1f),
                color = Color.textLightGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
            Text(
                text = "桌号区域",
                modifier = Modifier.weight(1f),
                color = Color.textLightGray,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                lineHeight = 14.sp
            )
        }
        LazyColumn(modifier = Modifier.padding(bottom = 10.dp)) {
            // Keys are the list elements themselves, so tables must not hold two equal entries:
            // duplicate keys make LazyColumn throw an exception.
            items(
                count = tables.size,
                key = { tables[it] },
                itemContent = TablesItemContent(tables = tables)
            )
        }
    }
}
