/*
 * Renders one card in a lazy list of stalls, showing a stall's name, regions and ticket type, plus
 * a selection marker when the list is in checking mode. The list data, the mode flag and the view
 * model come in through the constructor, and the composable reads them by the item index it is
 * given. In checking mode, the marker's state comes from the view model's printer settings and
 * edit status, so it changes whenever either one changes.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel

import unnamed.CircleCheckBox

/**
 * Holds what every row needs, so one instance can draw any index of the shared list; isCheck
 * controls whether rows show the marker.
 */
internal class StallItemContent(
    private val data: List<Stall>,
    private val isCheck: Boolean,
    private val viewModel: PrintManageViewModel
) {
    /**
     * Called from a lazy list item with its index, and pos must lie in 0 until data.size or the
     * lookups throw.
     */
    @Composable
    operator fun LazyItemScope.invoke(pos: Int) {
        val printerName = data[pos].stallName
        // Regions and ticket type are shown after fixed label prefixes, with the values turned to
        // text by string interpolation.
        val regions = "打印区域：${data[pos].regions}"
        val stallType = "打印票据：${data[pos].ticketType}"

        // The card has a fixed height of 110dp, so the lines below use softWrap off and an
        // ellipsis to stay within it.
        Column(
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp, bottom = 5.dp)
                .fillMaxWidth()
                .height(110.dp)
                .background(Color.White, shape = RoundedCornerShape(5.dp))
                .border(1.5.dp, lineColor, shape = RoundedCornerShape(10.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = printerName,
                    color = mainTextColor,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp)
                )
            }
            Spacer(Modifier.height(5.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = regions,
                    color = secondTextColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp)
                )
                // When isCheck is false, no marker is composed and the regions text has the row to
                // itself.
                if (isCheck) {
                    // Stall ids bound to the printer are stored as a comma-separated string
                    val stallIds =
                        viewModel.uiState.printerSettingBean.value.stallId?.split(",")
                            ?: arrayListOf()
                    // The marker is on only in edit status and when this stall's id is in the
                    // list. For example, stallId "3,7" gives ["3","7"], so id 7 matches and id 12
                    // does not, and a null stallId gives an empty list, so nothing matches.
                    CircleCheckBox(
                        viewModel.isEditStatus() && stallIds.contains(
                            data[pos].id.toString()
                        ),
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .size(16.dp)
                    ) {
                    }
                }
            }
            Spacer(Modifier.height(5.dp))
            // Ticket type sits on its own line below the row, cut to one line like regions.
            Text(
                text = stallType,
                color = secondTextColor,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp)
            )
            // Matches the top spacer, giving equal padding above and below the content.
            Spacer(Modifier.height(10.dp))
        }
    }
}
