/*
 * Builds the two dialogs of an on-credit payment: one searches for a customer, the other confirms
 * the charge against the chosen customer. The search dialog keeps only its own typed text. It
 * passes that text out through onSearchClick and shows whatever list the caller passes back as
 * searchResult. Tapping a row hands that customer to onConfirm. The confirm dialog receives that
 * customer and the order amount, caps the amount at the customer's available credit, shows the
 * customer's details, and passes the customer and the capped amount to its onConfirm. The two
 * dialogs share no state, so the caller sequences them: it runs the search, shows the results, and
 * swaps one dialog for the other.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.enum_.OnCreditType
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.DialogTitleView

import unnamed.ConfirmButton
import unnamed.EditTextWithHint

/**
 * 挂账支付信息搜索弹窗
 * @param modifier Modifier
 * @param searchResult List<OnCreditCustomer>
 * @param onDismiss Function0<Unit>
 * @param onSearchClick Function1<String, Unit>
 * @param onConfirm Function1<OnCreditCustomer, Unit>
 */
@Composable
fun OnCreditInfoSearchDialog(
    modifier: Modifier = Modifier,
    searchResult: List<OnCreditCustomer>,
    onDismiss: () -> Unit = {},
    onSearchClick: (String) -> Unit,
    onConfirm: (OnCreditCustomer) -> Unit
) {
    // The same onDismiss is given to the platform dialog, which calls it on a back press or a tap
    // outside, and to DialogTitleView below. Both paths lead to one caller-side close.
    Dialog(onDismissRequest = onDismiss) {
        // Created inside the Dialog content, so the typed text is kept across recompositions while
        // the dialog stays open and starts empty each time it is shown again.
        var contentInput by remember { mutableStateOf("") }
        // Because background comes first, the white rounded panel also covers the 13dp top
        // padding. The width of 360dp is set before the inner 10dp padding, which leaves 340dp for
        // content, enough for the 334dp search bar. The caller's modifier is also applied to every
        // result row further down, so anything passed in styles both.
        Column(
            modifier = modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .width(360.dp)
                .wrapContentHeight()
                .padding(10.dp)
                .focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DialogTitleView("挂账支付", onDismiss)
            Spacer(Modifier.height(13.dp))
            Row(
                modifier = Modifier
                    .height(53.dp)
                    .width(334.dp)
                    .border(1.dp, Color.Transparent, RoundedCornerShape(7.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Takes 82% of the 334dp bar, about 274dp. That is enough for the 15dp start
                // padding, the 40dp label and the 190dp input. Only the left corners are rounded,
                // so this half meets the search button's right-rounded corners and the two read as
                // one bar.
                Row(
                    modifier = Modifier
                        .height(53.dp)
                        .fillMaxWidth(0.82f)
                        .border(
                            1.dp,
                            mainBackgroundColor,
                            RoundedCornerShape(
                                topStart = 7.dp,
                                bottomStart = 7.dp
                            )
                        )
                        .padding(start = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "挂账人",
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(40.dp),
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 40.sp
                    )
                    // Every edit is trimmed before it is stored. Typing "Li " therefore leaves
                    // "Li", so a trailing space can never be entered, and spaces can only sit
                    // inside the text. The value passed to onSearchClick never starts or ends with
                    // whitespace.
                    EditTextWithHint(
                        value = contentInput,
                        onValueChange = {
                            contentInput = it.trim()
                        },
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(190.dp),
                        hint = "请输入挂账人姓名或手机号后四位",
                        textStyle = TextStyle(
                            fontSize = 10.sp,
                            lineHeight = 12.sp
                        ),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text
                        ),
                    )
                }
                // Takes the width left after the input row, which claims 82% of the 334dp row, so
                // the search button fills the remaining width.
                Spacer(Modifier.weight(1f))
                // Unweighted children of a Row are measured before weighted ones, so fillMaxWidth
                // here takes what the input half leaves, roughly 60dp. The 51dp height inside the
                // 53dp bar leaves 1dp above and below for the neighbouring border. Clip comes
                // before clickable, so the press feedback keeps the right-rounded shape.
                Text(
                    text = "搜索",
                    modifier = Modifier
                        .clip(RoundedCornerShape(topEnd = 7.dp, bottomEnd = 7.dp))
                        .clickable {
                            // The current text is passed as it is, even when empty; any check for
                            // blank input is left to the caller.
                            onSearchClick.invoke(contentInput)
                        }
                        .background(
                            mainThemeColor.copy(alpha = 0.2f),
                            RoundedCornerShape(topEnd = 7.dp, bottomEnd = 7.dp)
                        )
                        .border(
                            BorderStroke(1.dp, mainThemeColor),
                            RoundedCornerShape(topEnd = 7.dp, bottomEnd = 7.dp)
                        )
                        .height(51.dp)
                        .fillMaxWidth(),
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 40.sp
                )
            }
            Spacer(Modifier.height(13.dp))
            // With no results the list is not composed at all, so the dialog shrinks to the title
            // and search bar.
            if (searchResult.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Lazy lists require unique keys. Adding the index keeps the same customer
                    // distinct if it appears twice in one result list. Because the index is part
                    // of the key, a row that moves to a new position gets a new key, and its
                    // remembered label is rebuilt.
                    itemsIndexed(
                        items = searchResult,
                        key = { index, item ->
                            item.id + index + item.customerName
                        }) { _, item ->
                        val type by remember(item) {
                            // Only item.onCreditType is read, and it is a plain property, not
                            // observable state. The label is therefore worked out once per
                            // remembered item and again only when a different item is passed to
                            // remember.
                            derivedStateOf {
                                // onCreditType is compared with the enum's typeInt values; any
                                // value outside the three known types shows an empty label rather
                                // than failing.
                                when (item.onCreditType) {
                                    OnCreditType.PERSONAL.typeInt -> "个人"
                                    OnCreditType.BUSINESS.typeInt -> "企业共享"
                                    OnCreditType.BUSINESS_PERSON.typeInt -> "企业个人独享"
                                    else -> ""
                                }
                            }
                        }
                        // Clickable sits before the vertical padding, so the 10dp above and below
                        // the text also accepts the tap. The whole full-width row is the touch
                        // target, not just the name.
                        Column(
                            modifier = modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Tapping a row only reports the chosen customer; closing this
                                    // dialog and opening the confirmation are up to the caller.
                                    onConfirm(item)
                                }
                                .padding(vertical = 10.dp)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = item.customerName,
                                    color = mainTextColor,
                                    fontSize = 13.sp
                                )
                                // Because the Row holds a weighted Spacer under a bounded width,
                                // it spreads to the full row width. The name stays at the left and
                                // the type label is pushed to the right edge.
                                Spacer(Modifier.weight(1f))
                                Text(
                                    text = type,
                                    color = secondTextColor,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 挂账信息确认弹窗
 * @param modifier Modifier
 * @param creditAmount Int
 * @param customer OnCreditCustomer
 * @param onConfirm Function2<OnCreditCustomer, Int, Unit>
 * @param onDismiss Function0<Unit>
 */
@Composable
fun OnCreditConfirmDialog(
    modifier: Modifier = Modifier,
    creditAmount: Int,
    customer: OnCreditCustomer,
    onConfirm: (OnCreditCustomer, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // As in the search dialog, the same onDismiss serves both the platform dismiss request and the
    // title's close control.
    Dialog(onDismissRequest = onDismiss) {
        // remember is keyed on creditAmount and customer, so a later creditAmount or customer
        // passed into the still-open dialog recomputes finalAmount for display and confirmation.
        val finalAmount by remember(creditAmount, customer) {
            derivedStateOf {
                // The charge is capped at the customer's available credit: with creditAmount 5000
                // and availableOnCreditAmount 3000, 3000 is shown and passed to onConfirm; with
                // 2000 and 3000, 2000 is used. Equal amounts take the first branch.
                if (creditAmount <= customer.availableOnCreditAmount.toString().toInt()) {
                    // Also reached when creditAmount is zero, which then confirms 0.
                    creditAmount
                } else {
                    // If availableOnCreditAmount is zero or negative, that value itself becomes
                    // the amount shown and the amount confirmed.
                    customer.availableOnCreditAmount
                }
            }
        }
        val typeText by remember(customer) {
            // Same mapping as in the search list; an unknown onCreditType gives an empty label.
            // Keyed on customer so a new customer object refreshes the label.
            derivedStateOf {
                when (customer.onCreditType) {
                    OnCreditType.PERSONAL.typeInt -> "个人"
                    OnCreditType.BUSINESS.typeInt -> "企业共享"
                    OnCreditType.BUSINESS_PERSON.typeInt -> "企业个人独享"
                    else -> ""
                }
            }
        }
        // Uses the same panel layout as the search dialog: white rounded background over the top
        // padding, and 340dp of content inside a 360dp width.
        Column(
            modifier = modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .width(360.dp)
                .wrapContentHeight()
                .padding(10.dp)
                .focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DialogTitleView("确认挂账", onDismiss)
            Spacer(Modifier.height(13.dp))
            Row(
                modifier = Modifier.padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The label uses the default text style. The detail rows in the bordered box below
                // all use secondTextColor at 12sp.
                Text(
                    text = "挂账金额"
                )
                // The weighted Spacer pushes the formatted amount to the right edge. The figure
                // shown is finalAmount after the cap, not the creditAmount passed in, so it
                // matches what onConfirm will receive.
                Spacer(Modifier.weight(1f))
                // changeF2Y is given an Int amount; the labels show that amounts are stored in the
                // smaller unit and formatted for display here.
                Text(
                    text = AmountUtil.changeF2Y(finalAmount),
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(13.dp))
            // A bordered box holding the customer's name and four label–value rows. Each row uses
            // a weighted Spacer so its value lines up at the right.
            Column(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                    .padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = customer.customerName,
                    color = mainTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(20.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "手机号",
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.weight(1f))
                    // replaceRange covers indices 3 through 6 inclusive, which is four characters.
                    // So "13812345678" is shown as "138****5678", and an eight-character
                    // "12345678" becomes "123****8". Numbers shorter than eight characters are
                    // shown unmasked, because the range would run past their end.
                    Text(
                        text = if (customer.phone.length >= 8) customer.phone.replaceRange(3..6, "****") else customer.phone,
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "可用挂账额度",
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.weight(1f))
                    // This shows the raw available credit, not finalAmount. When the order is
                    // larger than the credit, this figure and the amount at the top are the same;
                    // when the order is smaller, the top amount is lower.
                    Text(
                        text = AmountUtil.changeF2Y(customer.availableOnCreditAmount),
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "已挂账额度",
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.weight(1f))
                    // usedOnCreditAmount is only displayed here and plays no part in the cap,
                    // which reads availableOnCreditAmount alone.
                    Text(
                        text = AmountUtil.changeF2Y(customer.usedOnCreditAmount),
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "挂账类型",
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = typeText,
                        color = secondTextColor,
                        fontSize = 12.sp
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            // The click lambda passes the same customer object the dialog was given, along with
            // the capped finalAmount read at the moment of the tap. Nothing here closes the dialog
            // or checks the amount before reporting it, so both are left to the caller's
            // onConfirm.
            ConfirmButton(
                text = "确认挂账",
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(55.dp),
                fontSize = 14.sp,
                cornerRadius = 5.dp
            ) {
                //最终挂账金额
                onConfirm(customer, finalAmount)
            }
        }
    }
}
