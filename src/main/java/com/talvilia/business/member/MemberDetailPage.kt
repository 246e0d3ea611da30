/*
 * Renders a member detail tab from the member info held in the view model's UI state. A left
 * summary card shows the avatar, nickname, phone, level badge and consumption and recharge totals,
 * and a right column shows basic profile fields and the member's top goods. The whole row scrolls
 * vertically, and vertical drags are also fed into the same scroll state. Every field has a
 * fallback ("", "-", 0 or "0"), so the page draws without errors when no member is selected.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_FF252525
import com.talvilia.business.base.util.AHEX_FF444444
import com.talvilia.business.base.util.AHEX_FF7A7A7A
import com.talvilia.business.base.util.AHEX_FFFAFAFA
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.Theme
import com.talvilia.business.base.util.Theme10
import com.talvilia.views.image.CommonImage


import unnamed.MemberPageViewModel

/**
 * Reads viewModel.viewUiState.currentMemberInfo once per composition and builds both columns from
 * that one snapshot. The caller's modifier is extended here, not replaced.
 */
@Composable
fun MemberDetailTabPage(
    modifier: Modifier,
    viewModel: MemberPageViewModel
) {
    // Shared by verticalScroll and the drag handler below, so touch drags and the built-in
    // scrolling move the same position.
    val scrollState = rememberScrollState()
    var offset by remember { mutableStateOf(0f) }
    // currentMemberInfo is nullable, and every field access below is guarded with ?. or an
    // explicit null check.
    val currentState = viewModel.viewUiState
    val currentMemberInfo = currentState.currentMemberInfo
    // verticalScroll comes before pointerInput in the chain, so the drag detector is attached to
    // the scrollable content node.
    Row(
        modifier = modifier.fillMaxWidth().verticalScroll(scrollState).pointerInput(Unit){
            // Each drag event adds its raw delta to offset and pushes the negated delta into
            // scrollState.
            detectVerticalDragGestures{ change: PointerInputChange, dragAmount:Float ->
                offset+=dragAmount
                // dispatchRawDelta applies the scroll directly without suspending. The delta is
                // negated so that content follows the finger: dragging down (positive dragAmount)
                // scrolls back toward the top.
                scrollState.dispatchRawDelta(-dragAmount)
            }
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Takes 27% of the row width. The first padding is the outer margin around the card, the
        // background paints the rounded card inside that margin, and the second padding insets the
        // content from the card edges. The card has no bottom padding here; the last row adds it
        // instead.
        Column(Modifier.fillMaxWidth(0.27f).padding(start = 20.dp,end = 24.dp)
            .background(Color.AHEX_FFFAFAFA, RoundedCornerShape(13.dp)).padding(start = 20.dp,top = 20.dp,end = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top){
            // A 34dp corner radius on a 67dp box is at least half the side (33.5dp), so the avatar
            // is clipped to a full circle. The same bundled asset path is passed for both fallback
            // image arguments.
            CommonImage(Modifier.size(67.dp).clip(RoundedCornerShape(34.dp)),currentMemberInfo?.avatar,
                "images/ic_head.png","images/ic_head.png")
            Spacer(modifier = Modifier.height(13.dp))
            // A missing nickname shows as an empty string here, while the right column shows "-"
            // for the same case.
            Text("${currentMemberInfo?.nickName?:""}", color = Color.AHEX_FF252525, fontSize = 19.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(1.dp))
            Text("${currentMemberInfo?.phone?:""}", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(10.dp))
            Box(modifier = Modifier.background(Color.Theme, RoundedCornerShape(3.dp)).padding(start = 15.dp,top = 5.dp,end = 15.dp,bottom = 5.dp),
                contentAlignment = Alignment.TopStart){
                // The badge reads "V" followed by cardLevel, for example "V3", or "V-" when there
                // is no member info.
                Text("V${if (currentMemberInfo != null) currentMemberInfo.cardLevel else "-"}", color = Color.White, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(37.dp))
            // SpaceBetween pushes the label to the left edge and the value to the right edge of
            // the card. The rows below use the same layout.
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("消费次数", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${currentMemberInfo?.consumeCount?:0}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(13.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("累积消费金额", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                // The stored amount goes through AmountUtil.changeF2Y only when member info
                // exists. Otherwise the literal "0" is shown without any conversion.
                Text("${if (currentMemberInfo!=null) AmountUtil.changeF2Y(currentMemberInfo.totalConsumeAmount) else "0"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(27.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("储值金额", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (currentMemberInfo!=null) AmountUtil.changeF2Y(currentMemberInfo.rechargeBalance)  else "0"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(13.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("累积充值金额", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (currentMemberInfo!=null) AmountUtil.changeF2Y(currentMemberInfo.totalRechargeAmount)  else "0"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(27.dp))
            // The bottom padding on this last row closes the card, because the card itself has top
            // padding only.
            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("优惠券", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                // Appends the counter character to the count, so 3 coupons render as "3张" and
                // missing info renders as "0张".
                Text("${currentMemberInfo?.couponCount?:0}张", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
        }
        // Fixed 54dp gap between the summary card and the detail column.
        Spacer(modifier = Modifier.width(54.dp))
        // Takes all remaining row width after the card and the gap.
        Column(Modifier.fillMaxWidth(1f).fillMaxHeight(),
                horizontalAlignment = Alignment.Start,verticalArrangement = Arrangement.Top) {
            Text("会员基础信息", color = Color.AHEX_FF444444,fontSize = 16.sp)
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("昵称", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                // isNullOrEmpty on the nullable chain treats both missing member info and an empty
                // nickname as absent and shows "-". The name, birthday, phone and level-name rows
                // below follow the same rule.
                Text("${if (!currentMemberInfo?.nickName.isNullOrEmpty()) currentMemberInfo?.nickName  else "-"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("姓名", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (!currentMemberInfo?.memberName.isNullOrEmpty()) currentMemberInfo?.memberName  else "-"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("性别", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                // Only codes 1 and 2 map to a label. Any other value, including null member info,
                // shows "-".
                Text("${when(currentMemberInfo?.gender){
                    1 -> "男"
                    2 -> "女"
                    else -> "-"
                }}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("生日", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (!currentMemberInfo?.birthday.isNullOrEmpty()) currentMemberInfo?.birthday  else "-"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("手机号", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (!currentMemberInfo?.phone.isNullOrEmpty()) currentMemberInfo?.phone  else "-"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(),horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                Text("会员等级", color = Color.AHEX_FF7A7A7A, fontSize = 15.sp)
                Text("${if (!currentMemberInfo?.cardLevelName.isNullOrEmpty()) currentMemberInfo?.cardLevelName  else "-"}", color = Color.AHEX_FF252525, fontSize = 15.sp)
            }
            Spacer(modifier = Modifier.height(33.dp))
            Text("会员消费分析", color = Color.AHEX_FF444444,fontSize = 16.sp)

            Spacer(modifier = Modifier.height(20.dp))
            Text("最常消费商品TOP5", color = Color.AHEX_FF7A7A7A,fontSize = 15.sp)
            Spacer(modifier = Modifier.height(20.dp))
            // Falls back to an empty list when topGoods is null or empty, so the Row below renders
            // no chips rather than failing.
            var tops = if(currentMemberInfo?.topGoods?.isNotEmpty() == true) currentMemberInfo.topGoods else listOf<String>()
            Row(modifier = Modifier, horizontalArrangement = Arrangement.Start,verticalAlignment = Alignment.Top) {
                // Renders one chip for every entry in the list, in list order. The code does not
                // cut the list to any size.
                tops?.forEach {
                    Box(Modifier.wrapContentSize().background(Color.Theme10, RoundedCornerShape(4.dp))
                        .padding(start = 11.dp,top = 7.dp, end = 11.dp, bottom = 7.dp), contentAlignment = Alignment.Center){
                        Text(it, color = Color.Theme, fontSize = 19.sp)
                    }
                    // The spacer follows every chip, including the last one, so the row ends with
                    // a trailing 13dp gap.
                    Spacer(modifier = Modifier.width(13.dp))
                }
            }
        }
    }
}
