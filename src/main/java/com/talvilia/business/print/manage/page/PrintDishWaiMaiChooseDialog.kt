/*
 * Two Compose dialogs let the user tick several dishes and then confirm the choice. Each dialog is
 * shown only while its view model's `uiState.dialogUi` flag is true. It draws a header with a
 * close icon, a narrow left pane, a right pane of check boxes, and a bottom bar with a global
 * select-all box and a confirm button. The ticked ids live in the view model's
 * `selcetDishHashIds`, and every check box callback changes that collection and then calls
 * `ifSelectAllCurrent()`. Confirm copies the collection into `_dishHashIds`, stores the result of
 * `confirmDishList()` in `dishSelectName`, and closes the dialog.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.config.getLineColor
import com.talvilia.business.base.config.getMainColor
import com.talvilia.business.base.config.getNodesColor
import com.talvilia.business.base.config.getTextBlackColor
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel

import kotlinx.coroutines.launch
import unnamed.CircleCheckBox
import unnamed.ConfirmButton
import androidx.compose.foundation.gestures.detectDragGestures
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectState
import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectViewModel
import unnamed.ElemeWaimaiPtDish

/**
 * Shows dishes grouped by category. The left list picks a category by index, and the right list
 * shows that category's `cateDishList`. Selections are keyed by `dishId` in one shared collection,
 * so ticks made in one category stay in place while another category is shown.
 */
@Composable
fun PrintDishWaiMaiChooseDialog(printWaiMaiDishChooseViewModel: PrintWaiMaiDishChooseViewModel) {
    // The `with` block lets `uiState`, `dishListLiveData`, `selcetDishHashIds` and the view
    // model's methods be used unqualified throughout the dialog.
    with(printWaiMaiDishChooseViewModel) {
        // The dialog stays in the composition only while this flag is true. The dismiss request,
        // the close icon and the confirm button each set it to false, which removes the dialog on
        // the next recomposition.
        if (uiState.dialogUi.value) {
            // This call sits in the composable body rather than in a callback. It therefore runs
            // on every recomposition while the dialog is open, not just once when it opens.
            ifSelectAllCurrent()
            // Dismissing only clears the visibility flag. `selcetDishHashIds` is not touched here,
            // so unconfirmed ticks remain in it, and `_dishHashIds` keeps its last confirmed
            // value.
            Dialog(
                onDismissRequest = { uiState.dialogUi.value = false },
                content = {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 0.dp, vertical = 60.dp)
                            .background(Color.White, RoundedCornerShape(10.dp))
                    ) {
                        // This column holds the header and the two panes. The bottom action bar is
                        // a separate child of the same Box, drawn over the column's bottom edge.
                        // That is why both panes reserve 70.dp of bottom padding, which matches
                        // the bar's height.
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text("选择菜品(多选)",
                                    color = Color.Black)
                                // The close icon is read from a classpath resource with
                                // `useResource` during composition. Clicking it closes the dialog
                                // the same way a dismiss request does.
                                Image(
                                    painter = BitmapPainter(useResource("printBind/ic_logged_close.png") { loadImageBitmap(it) }),
                                    contentDescription = "",
                                    modifier = Modifier.size(20.dp).clip(
                                        RoundedCornerShape(40.dp)).clickable {
                                        uiState.dialogUi.value = false
                                    })
                            }
                            // The left list is measured first and takes a quarter of the width.
                            // The right column's `fillMaxSize` then fills whatever width is left
                            // in the row.
                            Row(
                                modifier = Modifier
                                    .fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                               // Remembering the list state keeps the scroll position across
                               // recompositions. The remembered scope is needed because the drag
                               // callback is not a coroutine, while `scrollBy` is a suspend
                               // function.
                               val state = rememberLazyListState()
                               val coroutineScope = rememberCoroutineScope()
                               LazyColumn(
                                   state = state,
                                   modifier = Modifier.fillMaxWidth(0.25f)
                                       .fillMaxHeight().padding(start = 10.dp, top =10.dp, bottom = 70.dp, end = 10.dp)
                                       .pointerInput(Unit) {
                                           // 拖动时滚动列表
                                           detectVerticalDragGestures { change, dragAmount ->
                                               change.consume()
                                               // `dragAmount` is positive when the pointer moves
                                               // down, so negating it makes the content follow the
                                               // finger. For example, a 30 px downward drag becomes
                                               // `scrollBy(-30f)`, which moves the list 30 px back
                                               // toward its start. Consuming the change keeps other
                                               // handlers from also reacting to the drag.
                                               coroutineScope.launch { state.scrollBy(-dragAmount) }
                                           }
                                       }
                               ) {
                                   // The loop emits one row per category. The row's position is
                                   // the index stored as the selected category.
                                   items(dishListLiveData.size) { index ->
                                       with(dishListLiveData.get(index)) {
                                           Row(
                                               modifier = Modifier.fillMaxWidth().clickable {
                                                   // Clicking stores only the category index. The right
                                                   // pane reads this index to choose which category's
                                                   // dishes to list.
                                                   uiState.isSelectIndex.value = index
                                               }.padding(vertical = 5.dp),
                                               horizontalArrangement = Arrangement.SpaceBetween,
                                               verticalAlignment = Alignment.CenterVertically
                                           ) {
                                               // The selected category's name uses the main color,
                                               // and every other name uses the black text color.
                                               Text(categoryName,
                                                   color = if (uiState.isSelectIndex.value == index) getMainColor() else getTextBlackColor())

                                               // This 3 dp wide bar marks the selected row. Other
                                               // rows draw it transparent, so all rows keep the
                                               // same layout and the name does not shift when the
                                               // selection changes.
                                               Box(
                                                   modifier = Modifier.width(3.dp).height(20.dp).background((if (uiState.isSelectIndex.value == index) getMainColor() else Color.Transparent)),
                                                   contentAlignment = Alignment.TopStart
                                               ) {

                                               }

                                           }
                                       }
                                   }
                               }
                                // The right pane has a 50 dp header with the per-category
                                // select-all box, followed by the scrollable dish list for the
                                // selected category.
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize().
                                            padding(start = 10.dp, top =10.dp, bottom = 70.dp, end = 10.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Box(
                                        modifier = Modifier.fillMaxWidth().height(50.dp)
                                    ) {
                                        Row(
                                            modifier = Modifier
                                                .fillMaxSize(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text("全选")
                                            // The new checked value is passed to `subCheckAll`,
                                            // and then `ifSelectAllCurrent()` runs, the same order
                                            // the other check box callbacks use.
                                            CircleCheckBox(
                                                uiState.subSelectAll.value,
                                                modifier = Modifier.size(16.dp)
                                            ) { subCheckAll(it)
                                                ifSelectAllCurrent()
                                            }
                                        }
                                        // The spacer is aligned to the bottom of the 50 dp box and
                                        // drawn as a 1 dp divider under the select-all row.
                                        Spacer(modifier = Modifier.align(Alignment.BottomStart).height(1.dp).fillMaxWidth().background(
                                            getLineColor()))
                                    }
                                    // This list has its own state and scope, so the dish list
                                    // scrolls independently of the category list.
                                    val subState = rememberLazyListState()
                                    val subCoroutineScope = rememberCoroutineScope()
                                    LazyColumn(
                                        state = subState,
                                        modifier = Modifier.fillMaxSize().
                                        pointerInput(Unit) {
                                            // 拖动时滚动列表
                                            detectVerticalDragGestures { change, dragAmount ->
                                                change.consume()
                                                // This uses the same sign rule as the category list:
                                                // negating the vertical drag makes the dishes follow
                                                // the pointer.
                                                subCoroutineScope.launch { subState.scrollBy(-dragAmount) }
                                            }
                                        }
                                    ) {
                                        // When there are no categories, an empty list is used and
                                        // `get` is never called. Otherwise `isSelectIndex` must be
                                        // a valid index into `dishListLiveData`, or `get` throws.
                                        // For example, with 3 categories only 0 to 2 are valid.
                                        val subMenuList = if (dishListLiveData.size > 0)  dishListLiveData.get(uiState.isSelectIndex.value).cateDishList else ArrayList()
                                        items(subMenuList.size) { subIndex ->
                                            val entity = subMenuList.get(subIndex)
                                            // The `with` block exposes the dish's `dishName`,
                                            // `dishAttr` and `dishId` unqualified.
                                            with(entity) {
                                                Row(
                                                    modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                                                    horizontalArrangement = Arrangement.SpaceBetween,
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Row(
                                                        horizontalArrangement = Arrangement.SpaceBetween,
                                                        verticalAlignment = Alignment.CenterVertically
                                                    ) {
                                                        Text(dishName)
                                                        // A null `dishAttr` is treated as an empty string,
                                                        // so the tag appears only when the attribute has at
                                                        // least one character.
                                                        if ((dishAttr ?: "").isNotEmpty()) {
                                                            // The first padding spaces the tag away from the
                                                            // dish name. The border is drawn next, and the
                                                            // second padding keeps the text off the border line.
                                                            Text(
                                                                text = dishAttr ?: "",
                                                                color = getNodesColor(),
                                                                fontSize = 10.sp,
                                                                modifier = Modifier.padding(horizontal = 3.dp).border(1.dp, getNodesColor(), RoundedCornerShape(5.dp)).padding(horizontal = 3.dp, vertical = 1.dp)
                                                            )
                                                        }
                                                    }
                                                    // The box's checked state comes only from membership
                                                    // of `dishId` in the shared collection, so it
                                                    // matches whatever any other control has added or
                                                    // removed.
                                                    CircleCheckBox(
                                                        selcetDishHashIds.contains(dishId),
                                                        modifier = Modifier.size(16.dp)
                                                    ) {
                                                        // Ticking adds this dish's id and unticking removes
                                                        // it. Only this one id changes, so ids from other
                                                        // categories are kept.
                                                        if (it){
                                                            selcetDishHashIds.add(dishId)
                                                        }else{
                                                            selcetDishHashIds.remove(dishId)
                                                        }
                                                        ifSelectAllCurrent()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // This bar is aligned to the bottom of the outer Box, so it stays pinned
                        // under the panes however long the lists are.
                        Row(
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .fillMaxWidth()
                                .height(70.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(modifier = Modifier.width(20.dp))
                                // The global select-all walks every category. Ticking it adds the
                                // `dishId` of every dish in every `cateDishList`, so categories
                                // with 3 and 4 dishes give 7 adds. Unticking clears the whole
                                // collection, including ticks made in other categories.
                                CircleCheckBox(
                                    uiState.ifCheckAll.value,
                                    modifier = Modifier.size(16.dp)
                                ) {
                                    if (it) {
                                        dishListLiveData.forEach {
                                                mDishEntity->
                                            mDishEntity.cateDishList.forEach{
                                                selcetDishHashIds.add(it.dishId)
                                            }
                                        }
                                    } else {
                                        selcetDishHashIds.clear()
                                    }
                                    // Running `ifSelectAllCurrent()` after the bulk change keeps
                                    // this path in the same order as the single-dish and
                                    // per-category callbacks.
                                    ifSelectAllCurrent()
                                }
                                Spacer(modifier = Modifier.width(10.dp))
                                Text("全选")
                            }

                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Confirm first copies the selection into a new `HashSet`, so
                                // later ticks in `selcetDishHashIds` do not change `_dishHashIds`.
                                // It then stores `confirmDishList()` in `dishSelectName`, and only
                                // after that does it close the dialog.
                                ConfirmButton(
                                    "确认",
                                    fontSize = 14.sp,
                                    modifier = Modifier.width(120.dp).height(60.dp).padding(5.dp),
                                    cornerRadius = 5.dp,
                                    onClick = {
                                        printWaiMaiDishChooseViewModel._dishHashIds = HashSet(printWaiMaiDishChooseViewModel.selcetDishHashIds)
                                        uiState.dishSelectName.value = confirmDishList()
                                        uiState.dialogUi.value = false
                                    },
                                )
                                // The spacer keeps the confirm button 15 dp away from the right
                                // edge.
                                Spacer(modifier = Modifier.width(15.dp))

                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Shows a single flat list of dishes keyed by `id`, with one fixed label in the left pane in place
 * of a category list. Both the header select-all and the bottom select-all add every listed id or
 * clear the collection.
 */
@Composable
fun PrintElemeDishWaiMaiChooseDialog(
    elemePtDishChooseVM: ElemePtDishSelectViewModel
) {
    // The `== true` test works whether `dialogUi.value` is `Boolean` or `Boolean?`. A null value
    // would count as closed.
    val uiState = elemePtDishChooseVM.uiState
    if (uiState.dialogUi.value == true) {
        // This call is made during composition, so it runs on every recomposition while the dialog
        // is open.
        elemePtDishChooseVM.ifSelectAllCurrent()
        // Dismissing only hides the dialog. The current selection is neither confirmed nor reset.
        Dialog(onDismissRequest = { uiState.dialogUi.value = false }) {

           Box(
               modifier = Modifier
                   .fillMaxSize()
                   .padding(0.dp, 60.dp)
                   .background(Color.White, RoundedCornerShape(10.dp))
           ) {
               Column(
                   modifier = Modifier
                       .fillMaxSize(),
                   verticalArrangement = Arrangement.Top,
                   horizontalAlignment = Alignment.Start
               ) {


                   // The header row puts the title at the start and the close icon at the end.
                   Row(
                       modifier = Modifier
                           .fillMaxWidth()
                           .padding(20.dp),
                       horizontalArrangement = Arrangement.SpaceBetween,
                       verticalAlignment = Alignment.Top
                   ) {
                       Text(
                           text = "选择菜品(多选)",
                           color = Color.Black
                       )

                       // The close bitmap is decoded from the resource each time this header
                       // recomposes.
                       val printClose = useResource("printBind/ic_logged_close.png") {
                           loadImageBitmap(it)
                       }

                       Image(
                           painter = BitmapPainter(printClose),
                           contentDescription = "",
                           modifier = Modifier
                               .size(20.dp)
                               .clip(RoundedCornerShape(40.dp))
                               .clickable {
                                   uiState.dialogUi.value = false
                               }
                       )

                   }

                   Row(
                       modifier = Modifier.fillMaxSize()
                   ) {

                       // The left pane is a quarter of the width and has the same 70 dp bottom
                       // padding as the right pane. It holds only a fixed label, with no click
                       // handling or selection state.
                       Column(
                           modifier = Modifier
                               .fillMaxWidth(fraction = 0.25f)
                               .fillMaxHeight()
                               .padding(10.dp, 10.dp, 10.dp, 70.dp),
                           verticalArrangement = Arrangement.Center
                       ) {

                           // A shaded box fills the whole left pane and centers its single label
                           // row.
                           Box(
                               modifier = Modifier
                                   .background(Color(0xFFEDF3F6))
                                   .fillMaxSize(),
                               contentAlignment = Alignment.Center
                           ) {

                               Row(
                                   modifier = Modifier
                                       .fillMaxWidth()
                                       .height(50.dp)
                                       .background(Color(0xFFEDF3F6)),
                                   horizontalArrangement = Arrangement.Center,
                                   verticalAlignment = Alignment.CenterVertically
                               ) {
                                   // This label is fixed text and does not depend on the view
                                   // model.
                                   Text(text = "爆品团")
                               }
                           }
                       }

                       // The right pane holds the select-all header followed by the scrollable
                       // dish list.
                       Column(
                           modifier = Modifier
                               .fillMaxSize()
                               .padding(10.dp, 10.dp, 10.dp, 70.dp)
                       ) {

                           Box(
                               modifier = Modifier
                                   .fillMaxWidth()
                                   .height(50.dp),
                           ) {

                               Row(
                                   modifier = Modifier.fillMaxSize(),
                                   horizontalArrangement = Arrangement.SpaceBetween,
                                   verticalAlignment = Alignment.CenterVertically
                               ) {
                                   Text(text = "全选")
                                   // Unlike the grouped dialog, this header select-all does the
                                   // same as the bottom one. Ticking it adds every dish's `id`
                                   // from `dishListLiveData`, and unticking clears the collection.
                                   CircleCheckBox(checked = uiState.subSelectAll.value, onCheckedChange = { it ->

                                       if (it) {
                                           for (dishBean in elemePtDishChooseVM.dishListLiveData) {
                                               elemePtDishChooseVM.selcetDishHashIds.add(dishBean.id)
                                           }
                                       } else {
                                           elemePtDishChooseVM.selcetDishHashIds.clear()
                                       }

                                       elemePtDishChooseVM.ifSelectAllCurrent()

                                   }, modifier = Modifier.size(16.dp))

                               }

                               // The divider uses the `lineColor` property rather than the
                               // `getLineColor()` call.
                               Spacer(
                                   modifier = Modifier
                                       .align(Alignment.BottomStart)
                                       .height(1.dp)
                                       .fillMaxWidth()
                                       .background(lineColor)
                               )
                           }


                           // The dish list's scroll state and scope are remembered so that the
                           // scroll offset survives recomposition.
                           val subState = rememberLazyListState()
                           val subCoroutineScope = rememberCoroutineScope()
                           LazyColumn(
                               state = subState,
                               modifier = Modifier
                                   .fillMaxSize()
                                   .pointerInput(Unit) {
                                       // Drag to scroll the list
                                       detectDragGestures { change, dragAmount ->
                                           change.consume()
                                           // `detectDragGestures` reports an `Offset`, and only
                                           // its `y` part is used. Horizontal movement is still
                                           // consumed but does not scroll the list.
                                           subCoroutineScope.launch {
                                               subState.scrollBy(-dragAmount.y)
                                           }
                                       }
                                   }
                           ) {

                               // When `dishListLiveData` is empty, a new empty list is used
                               // instead, so no rows are emitted.
                               val list =
                                   if (elemePtDishChooseVM.dishListLiveData.isNotEmpty()) elemePtDishChooseVM.dishListLiveData else ArrayList<ElemeWaimaiPtDish>()


                               // The loop emits one 50 dp row per dish, with the name at the start
                               // and the check box at the end.
                               items(list.size) { index ->
                                   val dish = list[index]
                                   Row(
                                       modifier = Modifier
                                           .fillMaxWidth()
                                           .height(50.dp),
                                       horizontalArrangement = Arrangement.SpaceBetween,
                                       verticalAlignment = Alignment.CenterVertically
                                   ) {
                                       Text(text = dish.name)
                                       // The box is checked when `dish.id` is in the shared
                                       // collection. Toggling it adds or removes only that id
                                       // before the select-all state is re-evaluated.
                                       CircleCheckBox(checked = elemePtDishChooseVM.selcetDishHashIds.contains(dish.id), onCheckedChange = { checked ->
                                           if (checked) {
                                               elemePtDishChooseVM.selcetDishHashIds.add(dish.id)
                                           } else {
                                               elemePtDishChooseVM.selcetDishHashIds.remove(dish.id)
                                           }
                                           elemePtDishChooseVM.ifSelectAllCurrent()
                                       }, modifier = Modifier.size(16.dp))
                                   }
                               }

                           }
                       }
                   }


               }

               // The bottom bar is pinned to the bottom of the outer Box, and its 70 dp height is
               // the space the panes reserve with their bottom padding.
               Row(
                   modifier = Modifier
                       .align(Alignment.BottomStart)
                       .fillMaxWidth()
                       .height(70.dp),
                   horizontalArrangement = Arrangement.SpaceBetween,
                   verticalAlignment = Alignment.CenterVertically
               ) {

                   Row(
                       verticalAlignment = Alignment.CenterVertically
                   ) {
                       Spacer(modifier = Modifier.width(width = 20.dp))
                       // The global select-all uses the same add-every-id-or-clear logic as the
                       // header box, so either box gives the same result.
                       CircleCheckBox(checked = uiState.ifCheckAll.value, onCheckedChange = { it ->

                           if (it) {
                               for (dishBean in elemePtDishChooseVM.dishListLiveData) {
                                   elemePtDishChooseVM.selcetDishHashIds.add(dishBean.id)
                               }
                           } else {
                               elemePtDishChooseVM.selcetDishHashIds.clear()
                           }

                           elemePtDishChooseVM.ifSelectAllCurrent()
                       }, modifier = Modifier.size(16.dp))
                       Spacer(modifier = Modifier.width(width = 10.dp))
                       Text(text = "全选")
                   }

                   Row {
                       // Confirm copies the selection into a new `HashSet` for `_dishHashIds`,
                       // stores `confirmDishList()` as the selected name, and then hides the
                       // dialog, in that order.
                       ConfirmButton(
                           text = "确认",
                           fontSize = 14.sp,
                           modifier = Modifier
                               .width(120.dp)
                               .height(60.dp)
                               .padding(5.dp),
                           cornerRadius = 5.dp,
                           onClick = {
                               elemePtDishChooseVM._dishHashIds = HashSet(elemePtDishChooseVM.selcetDishHashIds)

                               uiState.dishSelectName.value = elemePtDishChooseVM.confirmDishList()

                               uiState.dialogUi.value = false

                           })

                       // The spacer keeps the confirm button 15 dp away from the dialog's right
                       // edge.
                       Spacer(modifier = Modifier.width(width = 15.dp))
                   }

               }

           }

        }
    }

}
