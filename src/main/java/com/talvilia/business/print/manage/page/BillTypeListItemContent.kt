/*
 * Draws one entry of a lazy list of bill types: a white header row with the type's name and an up
 * or down arrow, and below it, when expanded, one row per sub-type. The class keeps the list and
 * the view model, and a caller inside a lazy list invokes it with an item index through the
 * operator extension on LazyItemScope. Clicking the header hands the index to handleClickState.
 * Clicking a sub-row stores the index pair with saveSubTypeIndex and then passes the sub-type to
 * viewModel.selectTicketType. The arrow, the expansion and each sub-row's colour are read from
 * helpers that take the view model and indices, so each composition draws whatever those helpers
 * return.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.print.ShowedBillListType
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel

/**
 * typeList is indexed directly by the index each lazy item passes, so the list and the item count
 * given to the lazy list must agree.
 */
class BillTypeListItemContent(
    private val typeList: ArrayList<ShowedBillListType>,
    private val viewModel: BillStyleViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val mainType = typeList[index]
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(Color.White)
                    .clickable(onClick = { handleClickState(viewModel, index) }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = mainType.typeName,
                        fontSize = 16.sp,
                    )

                    // The arrow comes from getMainTypeExpendState: true gives the up arrow, false
                    // the down arrow.
                    val imgRef = if (getMainTypeExpendState(viewModel, index)) {
                        "global/ic_arrow_up.png"
                    } else {
                        "global/ic_arrow_down.png"
                    }
                    // useResource opens the path on the classpath and loadImageBitmap decodes it
                    // on every run of this block, because nothing here holds the decoded image.
                    val painter = BitmapPainter(useResource(imgRef) { loadImageBitmap(it) })
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier.size(10.dp)
                    )
                }
            }

            // Whether the sub-type column appears is decided by getTypeExpendState, a separate
            // helper from the one that picks the arrow.
            if (getTypeExpendState(viewModel, index)) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // An empty billTypeList draws an empty column. On click, saveSubTypeIndex runs
                    // before selectTicketType, so the stored indices are already updated when the
                    // sub-type is selected.
                    mainType.billTypeList.forEachIndexed { subIndex, item ->
                        Box(
                            modifier = Modifier.background(Color(0xFFEDF3F6))
                                .fillMaxSize()
                                .height(50.dp)
                                .clickable(onClick = {
                                    saveSubTypeIndex(viewModel, index, subIndex)
                                    viewModel.selectTicketType(item)
                                })
                        ) {
                            // This row fills the box's width and 50 dp height, so its colour from
                            // getItemBgColor covers the box's light blue background.
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .height(50.dp)
                                    .background(getItemBgColor(viewModel, index, subIndex))
                                    .padding(start = 12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = item.typeName
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
