/*
 * Renders a paged table of daily business-time records with Compose. The page takes its view model
 * from a composition local and dispatches a fetch intent when it first enters composition. It then
 * draws a header row, a lazy list built from the view state's record list, and a pager bar. Each
 * pager control only dispatches an intent. The current page, total pages, page size and record
 * total are all read back from viewUiState, so the bar redraws whenever that state changes.
 * ItemBorderShape supplies an outline that is open at the bottom.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.views.dropmenu.GlobalDropDownMenu

/**
 * When no provider sits above the page, the default lambda supplies the view model. Wrapping the
 * page in a provider for this local swaps in a different instance.
 */
val TimeSettingListViewModel = compositionLocalOf {
    DailyTimeSettingListViewModel()
}

@Composable
fun DailyTimeSettingListPage() {
    Column(
        modifier = Modifier
            .background(Color.pageBackground)
    ) {
        TopBar(title = { Text(text = "每日时间设置", fontSize = 16.sp) }, onBack = { SettingNav.navigator.goBack() })

        val viewModel = TimeSettingListViewModel.current
        val viewState = viewModel.viewUiState

        // The Unit key makes this effect run once each time the page enters composition, not on
        // every recomposition. Leaving the page and coming back fetches again.
        LaunchedEffect(Unit) {
            viewModel.dispatch(TimeSettingListUiIntent.FetchData)
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(7.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(7.dp)
                )
        ) {
            // The larger bottom padding keeps the pager row clear of the card's rounded bottom
            // edge.
            Column(modifier = Modifier.fillMaxSize().padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 20.dp)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(53.dp)
                        .background(
                            color = Color.AHEX_FFF6F6F6,
                            shape = RoundedCornerShape(topStart = 7.dp, topEnd = 7.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The weights 1 : 0.5 : 1 split the row 40% / 20% / 40%. For example, 500dp of
                    // width gives 200dp, 100dp and 200dp. The last header is end-aligned so it
                    // sits flush right.
                    Row(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp)) {
                        Text(
                            text = "营业日期",
                            color = Color.textBlack,
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            text = "营业日结时间",
                            color = Color.textBlack,
                            fontSize = 15.sp,
                            modifier = Modifier.weight(0.5f)
                        )
                        Text(
                            text = "营业日时间范围",
                            color = Color.textBlack,
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End
                        )
                    }
                }
                // weight(1f) hands the list all height left between the header and the pager. This
                // keeps the pager pinned to the bottom however many rows there are.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                ) {
                    // A null record list renders as an empty table rather than failing.
                    val recordList = viewState.recordList ?: listOf()
                    LazyColumn {
                        // Each record becomes its own lazy item. The row also receives its index
                        // and the whole list, besides the record itself.
                        recordList.forEachIndexed { index, record ->
                            item {
                                DailyTimeSettingListItem(index, recordList, record)
                            }
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(end = 20.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // useResource reads the arrow bitmap from classpath resources by path.
                    val painter: Painter = BitmapPainter(useResource("images/arrow_left.png") { loadImageBitmap(it) })
                    // On page 1 the left arrow is dimmed to 0.3 alpha and its click is disabled.
                    // On any later page it dispatches the previous page, for example page 3 to
                    // PageNo(2).
                    Image(painter, contentDescription = "icon", modifier = Modifier.size(7.dp, 13.dp).alpha(if (viewState.pageNo > 1) 1f else 0.3f).clickable(viewState.pageNo > 1) { viewModel.dispatch(TimeSettingListUiIntent.PageNo(viewState.pageNo - 1)) })
                    Spacer(Modifier.width(15.dp))
                    // Page labels are strings. A label is highlighted when it equals
                    // pageNo.toString(), so page 2 matches "2".
                    val pageList = viewState.pageList
                    LazyRow {
                        // Each label's click handler is the function that PageNoAction returns for
                        // that label and this view model.
                        items(pageList) { pageNo ->
                            Text(pageNo, color = if (viewState.pageNo.toString() == pageNo) Color.theme else Color.textBlack, fontSize = 13.sp, modifier = Modifier.clickable(onClick = PageNoAction(pageNo, viewModel)).padding(horizontal = 10.dp))
                        }
                    }
                    Spacer(Modifier.width(15.dp))
                    val rightPainter: Painter = BitmapPainter(useResource("images/arrow_right.png") { loadImageBitmap(it) })
                    // The right arrow is enabled only while pageNo is below totalPage. When
                    // totalPage is 0 or 1, it stays dimmed and unclickable.
                    Image(rightPainter, contentDescription = "icon", modifier = Modifier.size(7.dp, 13.dp).alpha(if (viewState.pageNo < viewState.totalPage) 1f else 0.3f).clickable(viewState.pageNo < viewState.totalPage) { viewModel.dispatch(TimeSettingListUiIntent.PageNo(viewState.pageNo + 1)) })
                    Spacer(Modifier.width(15.dp))
                    // The first-page link stays clickable even on page 1, where it dispatches
                    // PageNo(1) again. It is highlighted only when pageNo is 1.
                    Text("首页", color = if (viewState.pageNo == 1) Color.theme else Color.textBlack, fontSize = 13.sp, modifier = Modifier.clickable { viewModel.dispatch(TimeSettingListUiIntent.PageNo(1)) })
                    Spacer(Modifier.width(15.dp))
                    // This link jumps straight to totalPage and is highlighted when the current
                    // page equals it.
                    Text("末页", color = if (viewState.pageNo == viewState.totalPage) Color.theme else Color.textBlack, fontSize = 13.sp, modifier = Modifier.clickable { viewModel.dispatch(TimeSettingListUiIntent.PageNo(viewState.totalPage)) })
                    Spacer(Modifier.width(15.dp))
                    // The count comes from the response's total and shows 0 while no response has
                    // arrived.
                    Text(
                        "共${viewState.dailyTimeRecordResp?.total ?: 0}条目",
                        color = Color.textLightGray,
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.width(15.dp))
                    // The menu lists pageNumStrList with pageNumStr as the current choice. The
                    // picked entry is dispatched as a PageSize intent.
                    GlobalDropDownMenu(viewModel.pageNumStrList, viewState.pageNumStr, itemClick = { viewModel.dispatch(TimeSettingListUiIntent.PageSize(it)) })
                }
            }
        }

    }
}


// Outline with left, top and right edges only; the bottom stays open.
@Composable
fun ItemBorderShape() = object : Shape {
    // size is the bounds of the element the shape is applied to, so the outline scales with it.
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val width = size.width
        val height = size.height
        // The path runs from bottom-left up to top-left, across to top-right, then down to
        // bottom-right, and is never closed. Stroking it draws the left, top and right edges only.
        val path = Path().apply {
            moveTo(0f, height)
            lineTo(0f, 0f)
            lineTo(width, 0f)
            lineTo(width, height)
        }
        return Outline.Generic(path)
    }
}
