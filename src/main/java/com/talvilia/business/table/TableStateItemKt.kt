package com.talvilia.business.table

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_user_grey
import org.jetbrains.compose.resources.painterResource

@Composable
fun UnionTableInnerItem(
    table: Table,
    onClick: (Table) -> Unit
) {
    // The label is keyed on the table instance, so it is rebuilt only when a different Table
    // object is passed; changes inside the same instance are not tracked unless its fields are
    // state objects.
    val humanCount by remember(table) {
        derivedStateOf {
            // An empty carList gives an empty label, so the icon still shows beside blank text.
            if (table.carList.isEmpty()) {
                ""
            } else {
                // Only the first entry of carList is read; any further entries do not affect the
                // label.
                val actualHumanCount = table.carList[0].actualHumanCount
                val humanCount = table.carList[0].humanCount
                // A positive actual count shows as "actual/expected", e.g. 3 and 4 give "3/4人";
                // zero or a negative value shows only the expected count, e.g. "4人".
                if (table.carList[0].actualHumanCount > 0) {
                    "$actualHumanCount/${humanCount}人"
                } else {
                    "${humanCount}人"
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(7.dp))
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
            .clip(RoundedCornerShape(7.dp))
            .clickable { onClick(table) }
            .fillMaxWidth()
            .height(100.dp)
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = table.tableNo,
            color = mainTextColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        // The weighted spacer takes the height left inside the fixed 100dp card, pushing the icon
        // row to the bottom edge under the table number.
        Spacer(modifier = Modifier.weight(1F))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(Res.drawable.ic_table_user_grey),
                contentDescription = "",
                modifier = Modifier.size(13.dp)
            )
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = humanCount,
                color = secondTextColor,
                fontSize = 13.sp
            )
        }
    }
}
