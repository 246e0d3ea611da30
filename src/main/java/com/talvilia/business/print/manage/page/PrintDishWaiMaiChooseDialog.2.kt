package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectState
import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel

import kotlinx.coroutines.launch

import unnamed.ElemeWaimaiPtDish
import unnamed.CircleCheckBox
import unnamed.ConfirmButton

@Composable
fun PrintElemeDishWaiMaiChooseDialog(
    elemePtDishChooseVM: ElemePtDishSelectViewModel
) {
    // The cast throws if uiState is not an ElemePtDishSelectState.
    val uiState = elemePtDishChooseVM.uiState as ElemePtDishSelectState
    // dialogUi is nullable-comparable here, so only an explicit true shows the dialog; false or
    // null keeps it hidden.
    if (uiState.dialogUi.value == true) {
        // This runs on every recomposition while the dialog is shown, so the select-all flags are
        // recomputed from the current selection before the checkboxes read them.
        elemePtDishChooseVM.ifSelectAllCurrent()
        // Dismissing from outside only hides the dialog. The selection in the view model is kept,
        // unlike on confirm, where it is committed.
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

                       // The image is loaded from resources on every recomposition of this row.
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
                                   // The close icon only hides the dialog and does not commit the
                                   // selection.
                                   uiState.dialogUi.value = false
                               }
                       )

                   }

                   Row(
                       modifier = Modifier.fillMaxSize()
                   ) {

                       // The left column takes a quarter of the width. Its 70 dp bottom padding
                       // leaves room for the footer row, which is 70 dp high.
                       Column(
                           modifier = Modifier
                               .fillMaxWidth(fraction = 0.25f)
                               .fillMaxHeight()
                               .padding(10.dp, 10.dp, 10.dp, 70.dp),
                           verticalArrangement = Arrangement.Center
                       ) {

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
                                   Text(text = "爆品团")
                               }
                           }
                       }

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
                                   // This header checkbox reads subSelectAll, while the footer one
                                   // reads ifCheckAll. Both run the same add-all or clear logic,
                                   // so the two should stay consistent.
                                   CircleCheckBox(checked = uiState.subSelectAll.value, onCheckedChange = { it ->

                                       if (it) {
                                           // Adding every id is idempotent because the selection
                                           // is a set, so ids that were already selected are not
                                           // duplicated.
                                           for (dishBean in elemePtDishChooseVM.dishListLiveData) {
                                               elemePtDishChooseVM.selcetDishHashIds.add(dishBean.id)
                                           }
                                       } else {
                                           // Unchecking clears all ids, including ones not present
                                           // in the current dish list.
                                           elemePtDishChooseVM.selcetDishHashIds.clear()
                                       }

                                       elemePtDishChooseVM.ifSelectAllCurrent()

                                   }, modifier = Modifier.size(16.dp))

                               }

                               // The Spacer is aligned to the bottom of the 50 dp header box, so
                               // it draws a divider under the select-all row.
                               Spacer(
                                   modifier = Modifier
                                       .align(Alignment.BottomStart)
                                       .height(1.dp)
                                       .fillMaxWidth()
                                       .background(lineColor)
                               )
                           }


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
                                           subCoroutineScope.launch {
                                               // dragAmount.y is negated so the list follows the
                                               // finger: dragging down by 30 px scrolls back by 30
                                               // px. Each drag event starts its own coroutine, so
                                               // scroll steps are not serialized.
                                               subState.scrollBy(-dragAmount.y)
                                           }
                                       }
                                   }
                           ) {

                               // An empty dish list becomes a fresh empty list, so items(0)
                               // renders no rows.
                               val list =
                                   if (elemePtDishChooseVM.dishListLiveData.isNotEmpty()) elemePtDishChooseVM.dishListLiveData else ArrayList<ElemeWaimaiPtDish>()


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
                                       // The checked state is read from the id set on each
                                       // recomposition, so a row shows selected exactly when its
                                       // id is in selcetDishHashIds.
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

               // The footer is overlaid at the bottom of the Box rather than placed in the Column,
               // so the 70 dp paddings above reserve its space.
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
                       CircleCheckBox(checked = uiState.ifCheckAll.value, onCheckedChange = { it ->

                           if (it) {
                               // This is the same logic as the header checkbox and must be kept in
                               // step with it.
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

                       Spacer(modifier = Modifier.width(width = 15.dp))
                   }

               }

           }

        }
    }

}
