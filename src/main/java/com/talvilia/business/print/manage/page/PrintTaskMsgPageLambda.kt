/*
 * Renders a Compose print-task history screen: a filter bar, a fixed column header, a scrolling
 * list of task rows and a footer pager. The view model comes from printTaskMsgViewModel.current,
 * and every control reads from or writes to it. The dropdowns and search box only set
 * selectedPrinterId, selectedPrintTypeId and uiState.keySearch. These values take effect when the
 * search or refresh button calls resetPage. The list renders uiState.printTaskHistoryList, and the
 * footer arrows call prePage and nextPage while showing uiState.pageTitle.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.views.dropmenu.GlobalDropDownMenu

import unnamed.EditTextWithHint

// 打印任务消息页面内容
val printTaskMsgPageContent = @Composable {
    // Every handler below mutates this view model directly, so the filter state survives
    // recomposition only because it lives there rather than in local remember state.
    val viewModel = printTaskMsgViewModel.current

    // A Unit key makes the effect run once when the page enters composition and not on
    // recomposition, so initPrintTaskMsgPage loads the first data only one time per visit.
    LaunchedEffect(Unit){
        initPrintTaskMsgPage(viewModel)
    }

    // The Box lets the footer Row align to the bottom over the Column; the Column's 50.dp bottom
    // padding equals the footer height, so the last list rows are not hidden under it.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFEDF3F6))
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 50.dp)
        ) {

            //头视图
            val defaultTextPrint = remember { mutableStateOf("全部打印机") }
            // These labels are reset in the clear handler with the same literal strings, so a
            // change to the default text has to be made in both places.
            val defaultTextBill = remember { mutableStateOf("全部票据") }

            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .background(Color.White)) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                ) {
                    Spacer(modifier = Modifier.width(10.dp))

                    val printers = viewModel.uiState.printers
                    // The code treats index 0 as the no-filter entry and maps it to a null printer
                    // id. printersData is then read at index-1, so printers must hold one extra
                    // leading entry; picking index 2, for example, selects printersData[1].
                    GlobalDropDownMenu(printers, defaultTextPrint.value, 20.dp, Modifier.padding(12.dp)){ index->
                        defaultTextPrint.value = viewModel.uiState.printers.get(index)
                        viewModel.selectedPrinterId = if(index == 0)  null  else  viewModel.printersData.get(index-1).syjPrinterId
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    val billType = viewModel.uiState.printTaskTypes
                    GlobalDropDownMenu(billType,defaultTextBill.value, 30.dp, Modifier.padding(12.dp)){ index->
                        defaultTextBill.value = viewModel.uiState.printTaskTypes.get(index)
                        // Unlike the printer menu, this one uses the same index in
                        // printTaskTypesData with no offset, so printTaskTypes and
                        // printTaskTypesData must have the same length and order.
                        viewModel.selectedPrintTypeId = viewModel.printTaskTypesData.get(index).key
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // The text is trimmed on every change, so typed leading or trailing spaces are
                    // dropped at once and never stored in keySearch; typing alone does not reload
                    // the list.
                    EditTextWithHint(
                        hint = "请输入流水号/桌台号/牌号/订单号后4位",
                        modifier = Modifier
                            .fillMaxWidth(0.35f)
                            .height(40.dp)
                            .border(BorderStroke(0.5.dp,Color(0xFFEEEEEE)), RoundedCornerShape(7.dp)),
                        value = viewModel.uiState.keySearch.value,
                        onValueChange = { newText->
                            viewModel.uiState.keySearch.value = newText.trim()
                        },
                        textStyle = TextStyle(fontSize = 14.sp, lineHeight = 12.sp),
                        singleLine = false
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    // Search applies the current printer, type and keyword fields only through
                    // resetPage, so any filter change stays invisible until this or the refresh
                    // button is pressed.
                    Text(text = "搜索", fontSize = 14.sp, textAlign = TextAlign.Center,
                        color = Color.textBlack, lineHeight = 14.sp,
                        modifier = Modifier
                            .clickable { viewModel.resetPage() }
                            .height(40.dp)
                            .border(0.5.dp, Color.black10, RoundedCornerShape(7.dp))
                            .background(Color.Transparent)
                            .wrapContentSize()
                            .padding(horizontal = 30.dp))

                    Spacer(modifier = Modifier.width(30.dp))

                    Text(text = "清空", fontSize = 14.sp,
                        color = mainThemeColor,
                        modifier = Modifier.clickable {
                            // Clearing resets the keyword, both labels and both ids to their
                            // no-filter values, but it does not call resetPage, so the displayed
                            // rows stay unchanged until the next search or refresh.
                            viewModel.uiState.keySearch.value= ""
                            defaultTextPrint.value = "全部打印机"
                            viewModel.selectedPrinterId = null
                            defaultTextBill.value = "全部票据"
                            viewModel.selectedPrintTypeId = null
                        }
                    )
                }

                Text(text = "刷新列表", fontSize = 14.sp, textAlign = TextAlign.Center,
                    color = Color.textBlack, lineHeight = 14.sp,
                    modifier = Modifier
                        .clickable {
                            // Refresh calls the same resetPage as search, so it also applies
                            // whatever filters are currently set.
                            viewModel.resetPage()
                        }
                        .padding(horizontal = 10.dp)
                        .height(40.dp)
                        .border(0.5.dp, Color.black10, RoundedCornerShape(7.dp))
                        .background(Color.Transparent)
                        .wrapContentSize()
                        .padding(horizontal = 30.dp))

            }

            // The header cells share the row by weight, and the weights sum to 7.6. The date
            // column gets 1.2/7.6, about 16% of the width, and each 0.8 column gets about 10.5%.
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceAround,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.AHEX_FFEEEEEE)) {

                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1.2f)){
                    Text("日期")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1f)){
                    Text("桌号/流水号/牌号")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1f)){
                    Text("订单号")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1f)){
                    Text("打印类型")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(1f)){
                    Text("打印机名称")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(0.8f)){
                    Text("打印状态")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(0.8f)){
                    Text("失败原因")
                }
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.weight(0.8f)){
                    Text("操作")
                }
            }

            //列表数据
            val listState = rememberLazyListState()
            // This scope is remembered with the composable, so coroutines launched from the drag
            // handler are cancelled when the page leaves composition.
            val coroutineScope = rememberCoroutineScope()

            LazyColumn(modifier = Modifier.fillMaxSize()
                .pointerInput(Unit) {
                    // pointerInput keyed on Unit installs the handler once and keeps it across
                    // recompositions, handing detectVerticalDrag the same scope and list state
                    // each time.
                    detectVerticalDrag(coroutineScope, listState)
                },
                state = listState
            ) {
                val myPrintTaskHistoryList = viewModel.uiState.printTaskHistoryList
                // Items are addressed by index into the captured list rather than by key.
                // PrintTaskMsgItem returns a function that is applied to this LazyItemScope and
                // the index to draw one row.
                items(myPrintTaskHistoryList.size) { index ->
                    PrintTaskMsgItem(myPrintTaskHistoryList, viewModel)(this, index)

                }
            }
        }

        //尾部视图
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .align(Alignment.BottomStart)
        ) {
            //注：打印任务包含USB打印机、网口打印机。不包含云打印机任务
            Row {
                Spacer(modifier = Modifier.width(10.dp))
                // This Row has no alignment or size modifiers, so the note sits at its natural
                // width on the left of the SpaceBetween footer, and the pager group is pushed to
                // the right.
                Text(
                    "注：打印任务包含USB打印机、网口打印机。不包含云打印机任务",
                    color = mainTextColor,
                    fontSize = 14.sp
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
            ) {
                Row {
                    // The arrow image is read from the classpath resource path and decoded into a
                    // bitmap painter inside this composable.
                    val iArrowL = BitmapPainter(useResource("global/i_arrow_l.png") { loadImageBitmap(it) })
                    Image(painter = iArrowL, contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable {
                                // Moving back a page is delegated entirely to prePage; any bounds
                                // checking at the first page is left to the view model, because
                                // nothing here disables the arrow.
                                viewModel.prePage()
                            })
                }

                // pageTitle is read as a state value, so this label recomposes whenever the view
                // model updates it after a page change.
                Text(
                    text = viewModel.uiState.pageTitle.value, fontSize = 14.sp, textAlign = TextAlign.Center,
                    color = mainThemeColor, lineHeight = 14.sp,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(40.dp)
                        .background(Color.White)
                        .wrapContentSize()
                        .padding(horizontal = 30.dp)
                )


                Row {
                    val iArrowR = BitmapPainter(useResource("global/i_arrow_r.png") { loadImageBitmap(it) })
                    Image(painter = iArrowR, contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable {
                                // nextPage is likewise called without any check here, so the view
                                // model decides what happens on the last page.
                                viewModel.nextPage()
                            })
                }
                // The trailing spacer keeps the right arrow 30.dp away from the window edge.
                Spacer(modifier = Modifier.width(30.dp))
            }
        }
    }
}
