/*
 * Draws one row of the daily time list from a record: trading date on the left, checkout time
 * followed by a light-gray remark in the middle, and trading period aligned right. Each row is a
 * full-width 53dp box with a 1dp border, and only the final row also emits a 1dp strip in the same
 * border color.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.RecordList
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray

/**
 * index and items serve only to detect the final row; with an empty list items.size - 1 is -1,
 * which a valid index never equals.
 */
@Composable
fun LazyItemScope.DailyTimeSettingListItem(
    index: Int,
    items: List<RecordList>,
    record: RecordList
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(53.dp)
            .border(1.dp, Color.AHEX_FFEEEEEE, ItemBorderShape()),
        contentAlignment = Alignment.Center
    ) {
        // Weights 1, 0.5 and 1 split the padded width 2:1:2; on a 360dp row, 320dp remain after
        // the 20dp side paddings, giving 128dp, 64dp and 128dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = record.tradingDate,
                modifier = Modifier.weight(1f),
                color = Color.TextBlack,
                fontSize = 15.sp
            )
            Row(
                modifier = Modifier.weight(0.5f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = record.checkoutTime,
                    color = Color.TextBlack,
                    fontSize = 15.sp
                )
                // A null remark becomes empty text, placed right after the checkout time with no
                // gap between them.
                Text(
                    text = record.remark ?: "",
                    color = Color.TextLightGray,
                    fontSize = 15.sp
                )
            }
            Text(
                text = record.tradingPeriod,
                modifier = Modifier.weight(1f),
                color = Color.TextBlack,
                fontSize = 15.sp,
                textAlign = TextAlign.End
            )
        }
    }
    // Closing divider below the last row
    if (index == items.size - 1) {
        Box(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(Color.AHEX_FFEEEEEE)
        )
    }
}
