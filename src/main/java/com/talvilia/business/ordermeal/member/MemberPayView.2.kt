package com.talvilia.business.ordermeal.member

import com.talvilia.business.base.util.AmountUtil
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.util.AHEX_FF666666
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.ordermeal.LocalOrderMealViewModel

/**
 * memberRechargeAmount is never read, and memberUsePoints is used only as an effect key.
 */
@Composable
fun PointsUseView(
    modifier: Modifier,
    memberPointsInfo: MemberPointsInfo? = null,
    memberRechargeAmount: Int? = 0,
    memberUsePoints: Double? = 0.0,
    onPointsInputClick: () -> Unit,
    onUseAllPointsClick: () -> Unit,
) {
    // May be null; the effect below dereferences it with !!, so this view needs the local view
    // model provided.
    val vm = LocalOrderMealViewModel.current

    Row(
        modifier = modifier.padding(end = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            val usePointsText = "使用积分"
            val loseText = "当前无可使用积分"
            // availablePoints is compared as a string, so the check is lexicographic: "0" and null
            // pick the no-points text, but "05" or "-1" also count as above or below by character
            // order, not by value.
            val text = memberPointsInfo?.availablePoints.takeIf { it != null && it.compareTo("0") > 0 }
                ?.let {
                    usePointsText
                }
                ?: run {
                    loseText
                }
            // 积分与积分说明
            Text(text = text, color = mainTextColor, fontSize = 15.sp)
            Spacer(modifier = Modifier.height(20.dp))
            // 当前积分余额
            val memberPoints = "当前积分余额:${memberPointsInfo?.totalPoints}"

            Text(
                memberPoints,
                color = Color.AHEX_FF999999,
                fontSize = 13.sp,
            )
            Spacer(modifier = Modifier.height(7.dp))
            Row {
                // 本次最多积分数量
                Text(
                    "本次最多使用${memberPointsInfo?.availablePoints}积分",
                    color = Color.AHEX_FF666666,
                    fontSize = 13.sp,
                )
                Spacer(modifier = Modifier.width(20.dp))
                // 使用全部积分
                Text(
                    "使用全部",
                    modifier = Modifier.clickable(onClick = onUseAllPointsClick),
                    color = mainThemeColor,
                    fontSize = 13.sp,
                )
            }
        }
        // 占位用，挤到最右边
        Spacer(modifier = Modifier.weight(1f))
        // Kept across recompositions; only the LaunchedEffect below resets it, and nothing here
        // ever fills it.
        val pointsInput = remember {
            mutableStateOf(TextFieldValue(""))
        }
        val showDeduction = remember {
            mutableStateOf(false)
        }
        val deductionText = remember {
            mutableStateOf("")
        }
        // Reruns only when memberUsePoints or memberPointsInfo change; the deduction text is read
        // from the view model, not from these parameters, so a view model update alone does not
        // refresh it.
        LaunchedEffect(memberUsePoints, memberPointsInfo) {
            // Throws if vm, usedmemberpoints or its value is null; only an empty string hides the
            // deduction.
            val point = memberPointsInfo?.points?.takeIf { it != "0" } ?: ""
            // A fractional or non-numeric amount fails toIntOrNull, so "2.5" hides the deduction
            // line instead of showing it.
            val money = memberPointsInfo?.pointsAmount?.takeIf { it > 0 }?.let { AmountUtil.changeF2Y(it) }
            if (point.isNotEmpty() && money != null) {
                showDeduction.value = true
                // Example: point "100" and money 5 give "100积分可抵扣5元".
                deductionText.value = "${point}积分可抵扣${money}元"
            } else {
                showDeduction.value = false
                deductionText.value = ""
            }
            // Every rerun clears the shown input, so the box starts empty after each new points
            // selection.
            pointsInput.value = TextFieldValue("")
        }
        Column(horizontalAlignment = Alignment.End) {
            // 积分输入框
            Row(
                modifier = Modifier
                    .height(40.dp)
            ) {
                // clip comes before clickable so the ripple stays inside the rounded corners; the
                // border is drawn after, on top of the clipped area.
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(40.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .clickable(onClick = onPointsInputClick)
                        .border(
                            1.dp,
                            mainBackgroundColor,
                            RoundedCornerShape(7.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = pointsInput.value.text,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
                // 输入框右边的 个
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "个",
                        color = mainTextColor,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // 可使用积分抵扣金额
            if (showDeduction.value) {
                Text(
                    text = deductionText.value,
                    color = darkRedColor,
                    fontSize = 12.sp
                )
            }
        }
    }
}
