/*
 * Shows a modal for confirming a free (waived) order, where the user picks one of four fixed
 * reasons in a two-column grid or types a custom reason, then confirms or cancels. The selected
 * index (-1 means none) and the custom text are held in remembered state inside the show branch.
 * The grid items write the index through a shared MutableState, and the text field clears that
 * index when it receives non-blank input. On confirm the reason is validated and passed to
 * onConfirmClick, the state is reset, and onDismiss is called.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.config.mainThemeColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import com.talvilia.views.toast.ToastManager
import unnamed.ConfirmButton
import unnamed.EditTextWithHint

@Composable
fun FreeOrderConfirmDialog(show: Boolean = false,onConfirmClick: (String) -> Unit,onDismiss:()->Unit={}){
    // All remembered state below exists only while show is true, so when a caller flips show to
    // false the selection and typed text leave composition and a reopened dialog starts empty.
    if (show){
        var fixedReasons by remember {
            mutableStateOf(
                arrayListOf(
                    "顾客质量原因投诉","熟客招待","员工工作餐","临时免单活动"
                )
            )
        }
        // Kept as a MutableState object rather than only delegated so FixedReasonItem can write
        // it; selectedIndex below reads and writes this same state.
        val selectedIndexState = remember {
            mutableStateOf(-1)
        }
        var selectedIndex by selectedIndexState
        var customReasonInput by remember {
            mutableStateOf("")
        }
        // Back press or tapping outside only calls onDismiss and does not clear selectedIndex or
        // customReasonInput itself.
        Dialog(onDismissRequest = onDismiss) {
            Column( modifier =Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .width(373.dp)
                .fillMaxHeight(0.6f), horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("确认免单吗？",fontSize = 16.sp,fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.weight(1f))
                    Image(painter = painterResource(Res.drawable.ic_order_meal_close), contentDescription = "", modifier = Modifier
                        .size(20.dp)
                        .clickable { onDismiss() })

                }
                Spacer(modifier = Modifier.height(27.dp))
                Row( modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,verticalAlignment = Alignment.Top) {

                    Text("请选择免单原因")

                }
                Spacer(modifier = Modifier.height(13.dp))
                //原因选择区域
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Each item gets the shared index state, so tapping one item replaces any
                    // other selection and only one reason is ever marked.
                    itemsIndexed(fixedReasons) { index, item ->
                        FixedReasonItem(index,item,selectedIndexState)

                    }
                }
                Spacer(modifier = Modifier.height(13.dp))
                //自定义原因输入框
                EditTextWithHint(customReasonInput,{text->
                                                   run {
                                                       // The stored text is always trimmed, so at confirm
                                                       // time an empty check on it is the same as a blank
                                                       // check; for example, "  abc " is stored as "abc"
                                                       // and "   " as "".
                                                       customReasonInput=text.trim()
                                                       // Typing a custom reason drops any grid selection,
                                                       // but picking a grid item afterwards does not clear
                                                       // the text, so both can be set at once.
                                                       if (text.trim().isNotBlank()){
                                                            selectedIndex = -1
                                                       }
                                                   }
                },hint = "请输入自定义免单原因，不超过20个字符", modifier = Modifier
                    .height(40.dp)
                    .background(Color(0xFFF8F8F6), shape = RoundedCornerShape(7.dp))
                    .padding(PaddingValues(horizontal = 10.dp, vertical = 8.dp)))
                Spacer(modifier = Modifier.height(43.dp))
                //按钮区域
                Row( modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround,verticalAlignment = Alignment.CenterVertically) {
                    ConfirmButton(text = "取消", backgroundColor = Color.White, textColor = mainTextColor, fontSize = 16.sp, modifier = Modifier
                        .size(165.dp, 53.dp)
                        .border(1.dp, mainBackgroundColor, shape = RoundedCornerShape(7.dp)), cornerRadius = 7.dp) { onDismiss() }

                    Spacer(modifier = Modifier.weight(1f))

                    ConfirmButton(text = "确定免单", fontSize = 16.sp, modifier = Modifier
                        .size(165.dp, 53.dp), cornerRadius = 7.dp) {
                        // Blocks confirmation with a toast only when there is neither custom text
                        // nor a selected fixed reason.
                        if (customReasonInput.isEmpty()&&selectedIndex<0){
                            ToastManager.showToast("请选择一个原因")
                            return@ConfirmButton
                        }
                        // Non-blank custom text takes priority over the grid. Because of the check
                        // above, reaching the fixed branch means selectedIndex is at least 0. For
                        // example, with empty text and index 1 this yields the second entry,
                        // "熟客招待".
                        val finalReason=if (customReasonInput.isBlank()) fixedReasons[selectedIndex]  else customReasonInput
                        onConfirmClick(finalReason)
                        // Clearing the state before dismissing means a dialog that stays composed
                        // does not show the old reason next time.
                        customReasonInput = ""
                        selectedIndex = -1
                        onDismiss()
                    }
                }

            }
        }
    }
}

@Composable
fun FreeOrderConfirmDialogPreview(){
    // Renders the dialog open with a no-op confirm and the default empty dismiss.
    FreeOrderConfirmDialog(true, onConfirmClick = {})
}

/**
 * 一个免单原因：点选中，再点已选中的取消选中（-1 表示未选）
 */
@Composable
private fun FixedReasonItem(index: Int, item: String, selectedIndexState: MutableState<Int>) {
    // The value -1 never equals an item index, so with no selection every item is drawn
    // unselected.
    val selectedState = selectedIndexState.value == index
    Text(
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable {
                // Toggles the selection. If index 2 is selected, tapping item 2 sets -1. If index
                // 0 is selected, tapping item 2 sets 2.
                selectedIndexState.value = if (selectedIndexState.value == index) -1 else index
            }
            .background(if (selectedState) mainThemeColor.copy(alpha = 0.2f) else Color.White, RoundedCornerShape(3.dp))
            .border(1.dp, if (selectedState) mainThemeColor else mainBackgroundColor, RoundedCornerShape(3.dp))
            .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
        text = item,
        color = if (selectedState) mainThemeColor else mainTextColor,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp
    )
}
