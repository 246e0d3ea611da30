/*
 * Renders the cash box settings screen: a top bar with back navigation, a card with a three-way
 * segmented choice for how the cash box opens on cash payment, and a Save button in the
 * bottom-right corner. All state and work live in a CashBoxViewModel reached through the
 * CashBoxSettingViewModel composition local, and the page only sends intents and reads
 * viewUiState.cashBoxState. On entering composition it dispatches FetchData, then collects
 * viewEvents for as long as it stays composed. Tapping a segment dispatches CheckState with 0, 1
 * or 2, and Save dispatches Save.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.view.SimpleToast
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * Reads of this local with no provider above them fall back to the view model built by this
 * lambda, so the page works without a CompositionLocalProvider; a provider higher in the tree can
 * supply a different instance.
 */
val CashBoxSettingViewModel = compositionLocalOf { CashBoxViewModel() }

@Composable
fun CashBoxPage() {
    // The Column sets no size of its own; the weighted Box at the bottom takes whatever height is
    // left, which is what pushes Save to the bottom edge.
    Column(
        modifier = Modifier.background(Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            title = {
                Text(text = "钱箱设置")
            },
            onBack = {
                //返回
                SettingNav.navigator.goBack()
            }
        )
        // Every dispatch and every read of viewUiState below goes through this one instance.
        val viewModel = CashBoxSettingViewModel.current
        // Keyed on Unit, so the fetch runs once each time the page enters composition and not on
        // recompositions; leaving and coming back fetches again.
        LaunchedEffect(Unit){
            viewModel.dispatch(CashBoxUiIntent.FetchData)
        }

        // Keyed on the flow itself: collect suspends for the page's lifetime, and the coroutine is
        // cancelled when the page leaves composition or restarted if viewEvents yields a different
        // instance.
        LaunchedEffect(viewModel.viewEvents){
            viewModel.viewEvents.collect{
                // Toast text is shown here; any event that is neither ToastText nor ToastLoading
                // is handed on to CashBoxBackCollector.
                when(it){
                    is CashBoxViewEvent.ToastText ->{
                        SimpleToast.show(it.text)
                    }
                    is CashBoxViewEvent.ToastLoading ->{

                    }
                    // Back (after a save) leaves the page.
                    else -> CashBoxBackCollector.emit(it)
                }
            }
        }
        // The first padding is an outer margin left unpainted, the white rounded background is
        // drawn inside it, and the second padding insets the label and segments from the card's
        // left and right edges.
        Row(
            modifier = Modifier
                .padding(13.dp)
                .fillMaxWidth()
                .height(67.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(7.dp)
                )
                .padding(start = 27.dp, end = 27.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "现金收银自动开钱箱",
                color = Color.textBlack,
                fontSize =16.sp,
                lineHeight = 19.sp
            )
            // Three 80x40 boxes side by side form one segmented control; the index each box
            // compares with cashBoxState is also the value it dispatches.
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top

            ) {
                // Only the left corners are rounded, for both border and background, so the group
                // reads as one control with rounded outer ends. Selected when cashBoxState == 0:
                // theme10 background and theme text; otherwise white with textBlack text.
                Box(
                    modifier = Modifier
                        .size(80.dp, 40.dp)
                        .border(
                            1.dp,
                            Color.AHEX_FFEEEEEE,
                            RoundedCornerShape(
                                topStart = 7.dp,
                                bottomStart = 7.dp
                            )
                        )
                        .background(
                            if (viewModel.viewUiState.cashBoxState == 0) {
                                Color.theme10
                            } else {
                               Color.White
                            },
                            RoundedCornerShape(
                                topStart = 7.dp,
                                bottomStart = 7.dp
                            )
                        )
                        .clickable {
                            // Nothing is changed locally; the highlight depends only on
                            // viewUiState.cashBoxState, so it moves only once the view model
                            // updates that value.
                            viewModel.dispatch(CashBoxUiIntent.CheckState(0))
                        },
                    contentAlignment = Alignment.Center) {
                    Text(
                        text = "自动开",
                        color = if(viewModel.viewUiState.cashBoxState == 0){
                            Color.theme
                        }else{
                            Color.textBlack
                        },
                        fontSize = 16.sp,
                        lineHeight = 19.sp
                    )
                }
                // The middle box keeps square corners on border and background. Example: with
                // cashBoxState == 1 only this box gets theme10 and theme text, while the outer two
                // stay white with textBlack.
                Box(
                    modifier = Modifier
                        .size(80.dp, 40.dp)
                        .border(1.dp, Color.AHEX_FFEEEEEE)
                        .background(
                            if (viewModel.viewUiState.cashBoxState == 1) {
                                Color.theme10
                            } else {
                                Color.White
                            },
                        )
                        .clickable {
                            viewModel.dispatch(CashBoxUiIntent.CheckState(1))
                        },
                    contentAlignment = Alignment.Center) {
                    Text(
                        text = "手动开",
                        color = if(viewModel.viewUiState.cashBoxState == 1){
                            Color.theme
                        }else{
                            Color.textBlack
                        },
                        fontSize = 16.sp,
                        lineHeight = 19.sp
                    )
                }
                // Mirror of the first box: only the right corners are rounded, closing the
                // control's right end.
                Box(
                    modifier = Modifier
                        .size(80.dp, 40.dp)
                        .border(
                            1.dp,
                            Color.AHEX_FFEEEEEE,
                            RoundedCornerShape(
                                topEnd = 7.dp,
                                bottomEnd = 7.dp
                            )
                        )
                        .background(
                            if (viewModel.viewUiState.cashBoxState == 2) {
                                Color.theme10
                            } else {
                                Color.White
                            },
                            RoundedCornerShape(
                                topEnd = 7.dp,
                                bottomEnd = 7.dp
                            )
                        )
                        .clickable {
                            viewModel.dispatch(CashBoxUiIntent.CheckState(2))
                        },
                    contentAlignment = Alignment.Center) {
                    Text(
                        text = "询问后开",
                        color = if(viewModel.viewUiState.cashBoxState == 2){
                            Color.theme
                        }else{
                            Color.textBlack
                        },
                        fontSize = 16.sp,
                        lineHeight = 19.sp
                    )
                }
            }
        }
        // weight(1f) gives this Box the height left in the Column after the top bar and the card,
        // so BottomEnd alignment pins Save to the bottom-right corner, 27.dp in from both edges.
        Box(modifier = Modifier
            .fillMaxWidth().weight(1f)
            .padding(27.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // Save only dispatches an intent; this page reacts to the outcome only through the
            // viewEvents collector above. buttonColors sets the fill even though this is a
            // TextButton.
            TextButton(
                onClick = {
                    viewModel.dispatch(CashBoxUiIntent.Save)
                },
                modifier = Modifier.size(173.dp,53.dp),
                shape = RoundedCornerShape(7.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
               ) {
                Text(
                    text = "保存",
                    color = Color.White,
                    fontSize = 16.sp,
                    lineHeight = 19.sp
                )
            }
        }
    }
}
