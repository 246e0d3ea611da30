package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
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
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

// Balance-use block: a title, the remaining balance, a recharge action and the amount used.
@Composable
fun BalanceUseView(
    modifier: Modifier,
    onRechargeInputClick: () -> Unit,
    onGoRechargeClick: () -> Unit,
) {

    val viewModel = LocalOrderMealViewModel.current as OrderMealViewModel
    val mainState = viewModel.viewUiState as OrderMealViewState
    // Keyed on the state object, so member info is read again each time a new view state is
    // published.
    val memberState = remember(mainState) {
        mutableStateOf((viewModel.viewUiState as OrderMealViewState).combineMemberInfo?.memberInfo)
    }
    // Not keyed, so the text survives recomposition and changes only through the effect below. It
    // starts empty until the effect first runs with a balance.
    val balanceUseAmount = remember {
        mutableStateOf(TextFieldValue())
    }
    // Runs again whenever the view state object changes. When the card balance is larger than the
    // amount already chosen, the chosen amount is kept and shown. Otherwise the whole balance is
    // dispatched as the amount to use, so the amount used never exceeds the balance. For example,
    // a balance of 5000 with 3000 chosen shows 3000, while a balance of 2000 with 3000 chosen
    // dispatches and shows 2000. Both are converted with changeF2Y before display.
    LaunchedEffect(viewModel.viewUiState) {
        // With no member info or no card balance, nothing is dispatched and the field keeps its
        // last text.
        val it = memberState.value?.rechargeCardAmount
        if (it != null) {
            // A missing amount counts as 0, so any positive balance takes the dispatch branch and
            // uses the full balance.
            val memberRechargeAmount = (viewModel.viewUiState as OrderMealViewState).combineMemberInfo?.memberRechargeAmount ?:0
            if (it > memberRechargeAmount) {
                balanceUseAmount.value = TextFieldValue(text = AmountUtil.changeF2Y(memberRechargeAmount))
            } else {
                viewModel.dispatch(
                    OrderMealViewIntent.UpdateMemberRechargeAmount(
                        it
                    )
                )
                balanceUseAmount.value = TextFieldValue(text = AmountUtil.changeF2Y(it))
            }
        }
    }

  // A missing balance shows as 0 rather than hiding the line.
  val remainAmount = remember(memberState.value) {
      derivedStateOf {
          memberState.value?.rechargeCardAmount ?: 0
      }
  }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        Column() {
            Text(
                "会员卡余额抵扣",
                color = mainTextColor,
                fontSize = 15.sp
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "余额为${AmountUtil.changeF2Y(remainAmount.value)}元",
                    color = Color.AHEX_FF999999,
                    fontSize = 13.sp,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // This is the only place the caller's modifier is applied, so it sizes the
                // recharge link rather than the whole block.
                Box(
                    modifier = modifier
                        .wrapContentWidth()
                        .clickable { onGoRechargeClick() },
                    contentAlignment = Alignment.TopStart

                ) {
                    Text(
                        "去充值",
                        modifier = Modifier.wrapContentWidth(),
                        color = mainThemeColor,
                        fontSize = 13.sp,
                    )
                }


            }

        }
        // Weighted spacer pushes the amount column to the far end of the row.
        Spacer(
            modifier = Modifier.weight(1f)
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End,
            modifier = Modifier
                .wrapContentWidth()
        ) {
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .wrapContentWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Clip comes before clickable so the press indication stays inside the rounded
                // corners. Tapping opens the caller's input instead of editing in place.
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(40.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .clickable { onRechargeInputClick() }
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // 充值输入框
                    Text(
                        text = balanceUseAmount.value.text,
                        modifier = Modifier,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "元",
                        fontSize = 15.sp,
                        color = mainTextColor,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }

    }
}
