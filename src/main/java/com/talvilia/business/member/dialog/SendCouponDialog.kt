/*
 * Shows a modal dialog for sending coupons to the member currently held in MemberPageViewModel's
 * UI state. The dialog has a header with the member's phone, level and card number, a two-column
 * grid of the view model's coupons, checkboxes for the notification channels, and a footer that
 * counts the chosen coupons. Two remembered states live inside the dialog: the coupon-to-quantity
 * map, which the grid cells receive through couponItemContent, and the list of ticked notice
 * channels. The send button hands both values to confirm, while the close icon and any dismiss
 * request call cancel.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.Theme
import com.talvilia.business.member.utils.StringUtil

import unnamed.MemberPageViewModel

@Composable
fun SendCouponDialog(
    confirm: (sendCouponMap: Map<String, Int>, noticeList: List<String>) -> Unit,
    cancel: () -> Unit,
    viewModel: MemberPageViewModel
) {
    // The full-size Box is only a host; the dialog draws in its own window layer, so the Box has
    // no layout children.
    Box(modifier = Modifier.fillMaxSize()) {
        // Turning off usePlatformDefaultWidth lets the Column's fillMaxWidth(0.6f) and
        // fillMaxHeight(0.75f) size against the window instead of the platform's default dialog
        // width; a dismiss request goes straight to cancel.
        Dialog(onDismissRequest = cancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // Held with remember so selections survive recomposition; this file never assigns
            // sendCouponMap.value itself, it passes the state holder to couponItemContent for each
            // grid cell and reads it back for the footer counts and confirm.
            val sendCouponMap = remember { mutableStateOf<Map<String, Int>>(mutableMapOf()) }
            val noticeList = listOf("短信通知", "微信通知")//选择通知方式
            // Ticked notice channels, kept in the order they were ticked; starts empty, so confirm
            // can receive an empty list.
            val selectedItems = remember { mutableStateOf<List<String>>(mutableListOf()) }
            rememberScrollState()
            Column(modifier = Modifier.fillMaxWidth(0.6f)
                .fillMaxHeight(0.75f)
                .background(Color.White, RoundedCornerShape(13.dp))
                .padding(20.dp)) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "发优惠券",
                        color = Color.AHEX_FF333333,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // useResource opens the classpath image, decodes it with loadImageBitmap and
                    // closes the stream before the Image uses the bitmap.
                    val imageBitmap = useResource("images/common_close.png") {
                        loadImageBitmap(it)
                    }
                    Image(
                        painter = BitmapPainter(imageBitmap),
                        contentDescription = "icon",
                        modifier = Modifier.size(20.dp)
                            .clickable(onClick = cancel)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // IntrinsicSize.Min fixes the row height to its tallest child's minimum, for
                // example the 53dp avatar, which lets the text Column's fillMaxHeight resolve to a
                // bounded height.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFD8E5EF),
                                    Color(0xFFF1F9FF),
                                    Color(0xFFD8E7F3)
                                )
                            ),
                            shape = RoundedCornerShape(7.dp)
                        ).padding(start = 24.dp, top = 18.dp, end = 24.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    val imageBitmap = useResource("images/ic_head.png") {
                        loadImageBitmap(it)
                    }
                    Image(
                        painter = BitmapPainter(imageBitmap),
                        contentDescription = "icon",
                        modifier = Modifier.size(53.dp)
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                        // Shows an empty string when there is no current member or no phone;
                        // otherwise the phone is shown in whatever form StringUtil.getCodePhone
                        // returns.
                        Text(
                            text = viewModel.viewUiState.currentMemberInfo?.phone?.let {
                                StringUtil.getCodePhone(
                                    it
                                )
                            } ?: "",
                            color = Color.TextBlack,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 28.sp
                        )
                        Spacer(modifier = Modifier.height(9.dp))
                        // Both parts fall back to an empty string, so level "Gold" with ship id
                        // 123 gives "Gold  卡号:123", and with both missing the line is just the two
                        // separator spaces.
                        var levelName = viewModel.viewUiState.currentMemberInfo?.cardLevelName
                        levelName = if (levelName != null) levelName else ""
                        var vipCard = viewModel.viewUiState.currentShipInfo?.id
                        vipCard = if (vipCard != null) "卡号:$vipCard" else ""
                        val memberInfoStr = "$levelName  $vipCard"
                        Text(
                            text = memberInfoStr,
                            color = Color.AHEX_FF72818D,
                            fontSize = 13.sp,
                            lineHeight = 19.sp
                        )
                    }
                }
                // weight(1f) gives the grid row all the height the header, notice row and footer
                // leave over, so the footer stays on screen and the lazy grid scrolls within that
                // space.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .weight(1f)
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        verticalArrangement = Arrangement.spacedBy(13.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp),
                    ) {
                        // A null coupon list adds no items, which leaves the grid empty rather
                        // than failing.
                        viewModel.viewUiState.couponList?.let { list ->
                            items(list) { item ->
                                couponItemContent(item, viewModel, sendCouponMap)
                            }
                        }
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "选择通知方式",
                        color = Color.TextBlack,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // isChecked is read from the current list on each recomposition, so the
                    // checkbox follows selectedItems and not a separate per-box flag.
                    noticeList.forEach { itemV ->
                        val isChecked = selectedItems.value.contains(itemV)
                        Row(
                            modifier = Modifier.padding(8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(
                                checked = isChecked,
                                onCheckedChange = { checked ->
                                    if (checked) {
                                        // A fresh list is built and assigned rather than changing
                                        // the old one in place, because mutableStateOf only
                                        // notifies readers when its value is replaced; ticking
                                        // WeChat and then SMS yields ["微信通知", "短信通知"].
                                        val newList = mutableListOf<String>()
                                        selectedItems.value.forEach { newList.add(it) }
                                        newList.add(itemV)
                                        selectedItems.value = newList
                                    } else {
                                        // remove drops the first matching entry from the copy;
                                        // because a channel is only added when ticked, the list
                                        // holds it at most once.
                                        val newList = mutableListOf<String>()
                                        selectedItems.value.forEach { newList.add(it) }
                                        newList.remove(itemV)
                                        selectedItems.value = newList
                                    }
                                }
                            )
                            Text(
                                modifier = Modifier.padding(start = 2.dp),
                                text = itemV,
                                color = Color.TextBlack
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "已选择",
                        color = Color.TextBlack,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    // Shows the number of distinct coupon keys in the map, while the later figure
                    // is the total quantity; {"A": 2, "B": 3} reads "已选择2种，共5张优惠券".
                    Text(
                        text = sendCouponMap.value.size.toString(),
                        color = Color.Theme,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = "种，共",
                        color = Color.TextBlack,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = getNum(sendCouponMap.value).toString(),
                        color = Color.Theme,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = "张优惠券",
                        color = Color.TextBlack,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Passes the current map and channel list as they are, including when either
                    // is empty; this button does not call cancel, so the dialog stays composed
                    // unless the caller removes it.
                    TextButton(
                        onClick = {
                            confirm(sendCouponMap.value, selectedItems.value)
                        },
                        modifier = Modifier.size(width = 133.dp, height = 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                    ) {
                        Text(
                            text = "发优惠券",
                            color = Color.White
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds up every quantity in the map and ignores the keys, so {"A": 2, "B": 3} returns 5 and an
 * empty map returns 0.
 */
fun getNum(sendCouponMap: Map<String, Int>): Int {
    var sendCouponNum = 0
    // The sum uses plain Int addition, which wraps around without an error if the quantities
    // together pass Int.MAX_VALUE.
    sendCouponMap.forEach { (key, value) ->
        sendCouponNum += value
    }
    return sendCouponNum
}
