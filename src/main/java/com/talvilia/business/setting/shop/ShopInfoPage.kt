/*
 * Renders the shop's business-info settings screen: a header card with the current daily checkout
 * hour and an edit button, a card linking to the change-history route, an optional three-day
 * timeline, and a modal hour picker. ShopInfoPage takes a ShopInfoViewModel from the InfoViewModel
 * composition local and dispatches FetchData once on entry. It turns clicks into EditClick and
 * Modify intents and draws everything from viewModel.viewUiState. TimeStepView lays out today,
 * tomorrow and the day after around a faded line, using the two pointed Shape builders for its
 * callout boxes. ModifyShopTimeDialog keeps the picked value in local state and hands it back only
 * through confirm.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.data.model.bean.DailyTimeResp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF20C9E5
import com.talvilia.business.base.util.AHEX_FFFA9250
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.business.setting.resource.FullHours
import com.talvilia.business.setting.resource.Hours
import com.talvilia.business.setting.resource.HoursNumberPicker

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Lets a parent supply one ShopInfoViewModel through a provider, so the page and its caller see
 * the same instance; without a provider the lambda's ShopInfoViewModel is used instead.
 */
val InfoViewModel =
    compositionLocalOf<ShopInfoViewModel> { ShopInfoViewModel() }

@Composable
fun ShopInfoPage() {
    // Children stack in order: the top bar, the 107dp header card, a 7dp gap, then a card taking
    // the remaining height; the dialog comes last and is composed only while its flag is set.
    Column(modifier = Modifier.background(Color.pageBackground)) {
        TopBar(
            false,
            title = {
                Text(text = "营业信息", color = Color.textBlack)
            },
            showSearch = false,
            showRefresh = false,
            showBack = true,
            onBack = { SettingNav.navigator.goBack() }
        )
        // Every read of dailyTimeResp below is null-guarded, so the page renders before any
        // response exists.
        val viewModel = InfoViewModel.current
        val viewState = viewModel.viewUiState
        // Keyed on Unit, so FetchData is dispatched once each time the page enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            viewModel.dispatch(ShopInfoUiIntent.FetchData)
        }
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(107.dp)
                .padding(start = 7.dp, end = 7.dp,top = 7.dp)
                .background(
                    Color.White, RoundedCornerShape(7.dp)
                )
        ) {
            Column(
                modifier = Modifier.padding(start = 27.dp)
            ) {
                Text(text = "营业日结时间", color = Color.textBlack, fontSize = 19.sp)
                Spacer(modifier = Modifier.height(13.dp))
                Text(text = "每日仅能修改一次", color = Color.textLightGray, fontSize = 16.sp)
            }
            Row(
                modifier = Modifier
                    .padding(end = 27.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Falls back to 0 when the response or its dailyCheckoutTime is null: 22 renders
                // as "22点" and a missing value as "0点".
                Text(text = "${viewState.dailyTimeResp?.dailyCheckoutTime?:0}点", color = Color.textBlack, fontSize = 19.sp)
                Spacer(modifier = Modifier.width(30.dp))
                // Only dispatches EditClick; the dialog below opens once the state's
                // showModifyTimeDlg is true, and this page itself only ever clears that flag.
                TextButton(
                    onClick = {
                        viewModel.dispatch(ShopInfoUiIntent.EditClick)
                    },
                    modifier = Modifier
                        .size(80.dp, 40.dp),
                    shape = RoundedCornerShape(7.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.theme10
                    ),
                ) {
                    Text(
                        text = "修改",
                        fontSize = 16.sp,
                        color = Color.White
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(7.dp))
        // fillMaxSize claims all height left under the header card, and the 7dp side and bottom
        // padding mirrors the header's spacing.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 7.dp, end = 7.dp,bottom = 7.dp)
                .background(
                    Color.White, RoundedCornerShape(7.dp)
                )
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 27.dp, end = 27.dp, top = 18.dp)
            ) {
                Text(
                    text = "设置后，明日起生效。报表会按照营业该时间，统计每个营业日营业数据。",
                    color = Color.textBlack,
                    fontSize = 16.sp
                )
                // Navigates by the plain string route DAILY_TIME_SETTING_LIST on SettingNav's
                // navigator.
                TextButton(
                    onClick = {
                        SettingNav.navigator.navigate("DAILY_TIME_SETTING_LIST")
                    },
                    modifier = Modifier
                        .size(173.dp, 40.dp),
                    shape = RoundedCornerShape(7.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.theme10
                    ),
                ) {
                    Text(
                        text = "营业日结时间修改记录",
                        fontSize = 16.sp,
                        color = Color.White
                    )
                }
            }
            Spacer(modifier = Modifier.height(30.dp))
            // The timeline appears only when a response exists and its modifyFlag equals 1; any
            // other value, or a null response, leaves the card with just the notice row.
            viewState.dailyTimeResp?.let {
                if (it.modifyFlag == 1)
                    TimeStepView(it)
            }
        }
        if (viewState.showModifyTimeDlg) {
            // The picker starts from latestDailyCheckoutTime, not the dailyCheckoutTime shown in
            // the header, with the other two FullHours arguments zero; a null response starts it
            // at 0.
            val start = FullHours(viewState.dailyTimeResp?.latestDailyCheckoutTime ?: 0, 0, 0)
            // Dismissal clears showModifyTimeDlg by writing a copy of the state back to the view
            // model; confirm only dispatches Modify with the picked value and leaves the flag
            // untouched here.
            ModifyShopTimeDialog(
                onDismissRequest = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(showModifyTimeDlg = false)
                }, start, confirm = { fullHours ->
                    viewModel.dispatch(ShopInfoUiIntent.Modify(fullHours))
                }
            )
        }
    }
}

/**
 * Draws three stops for today, tomorrow and the day after over a 233dp box: a 1dp line runs
 * through its vertical middle, the first column is bottom-aligned, the second top-aligned and the
 * third centred, each with the info_circle icon. Today's and tomorrow's callouts give the range
 * from latestDailyCheckoutTime; the day after gives the range from dailyCheckoutTime. Only the
 * hour fields of dailyTimeResp are read.
 */
@Composable
fun TimeStepView(dailyTimeResp: DailyTimeResp) {
    // remember without keys captures the clock once on entering composition, so all MM-dd labels,
    // including the plusDays(1) and plusDays(2) dates, stay fixed even if the page stays open past
    // midnight.
    val currentTime = remember { mutableStateOf(LocalDateTime.now()) }
    Box(
        modifier = Modifier
            .height(233.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        // The gradient goes transparent, blue, transparent, so the 1dp line fades out at both
        // ends; the parent's CenterStart alignment places it at the vertical middle.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 27.dp, end = 27.dp)
                .height(1.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color.Transparent,
                            Color.AHEX_FF20AEE5,
                            Color.Transparent
                        )
                    )
                )
        )
        // SpaceBetween spreads the three columns over the width left after 27dp start and 240dp
        // end padding.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 27.dp, end = 240.dp)
        ) {
            // Arrangement.Bottom stacks label, icon and callout against the bottom edge, so the
            // callout's upward point faces the icon above it.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Bottom,
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Bottom)
            ) {
                // Today's date from the captured time in MM-dd form, e.g. 03-07, followed by the
                // update label.
                Text(
                    text = currentTime.value.format(DateTimeFormatter.ofPattern("MM-dd")) + "更新设置营业时间",
                    color = Color.textBlack,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.height(9.dp))
                Image(
                    painter = BitmapPainter(useResource("images/info_circle.png") { loadImageBitmap(it) }),
                    contentDescription = "icon",
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.height(9.dp))
                // The upward shape spends its top 10 pixels on the point, so top padding (27dp)
                // exceeds bottom padding (23dp) to keep the text clear of it.
                Column(
                    modifier = Modifier
                        .width(333.dp)
                        .height(101.dp)
                        .background(
                            Color.AHEX_FFFA9250,
                            CustomShapeWithUpwardPoint()
                        )
                        .padding(start = 20.dp, top = 27.dp, bottom = 23.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "设置日结时间为：" + dailyTimeResp.dailyCheckoutTime,
                        color = Color.White,
                        fontSize = 15.sp
                    )
                    // The end hour is the start hour minus one, wrapping 0 to 23:
                    // latestDailyCheckoutTime 6 gives "6:00:00—5:59:59" and 0 gives
                    // "0:00:00—23:59:59", a full 24-hour day.
                    Text(
                        text = (currentTime.value.format(
                            DateTimeFormatter.ofPattern(
                                "MM-dd"
                            )
                        ) + "营业时间为："
                                + dailyTimeResp.latestDailyCheckoutTime
                                + ":00:00—"
                                + (if (dailyTimeResp.latestDailyCheckoutTime == 0) 23 else dailyTimeResp.latestDailyCheckoutTime - 1)
                                + ":59:59"),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }

            }
            // Arrangement.Top puts the downward-pointing callout at the top edge with icon and
            // date label beneath it, mirroring the first column across the line.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
                modifier = Modifier
                    .fillMaxHeight()
            ) {
                // The downward shape reserves its bottom 10 pixels for the point, hence bottom
                // padding 31dp over top padding 21dp.
                Column(
                    modifier = Modifier
                        .width(333.dp)
                        .height(101.dp)
                        .background(
                            Color.theme,
                            CustomShapeWithDownwardPoint()
                        )
                        .padding(start = 20.dp, top = 21.dp, bottom = 31.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "设置日结时间为：" + dailyTimeResp.dailyCheckoutTime,
                        color = Color.White,
                        fontSize = 15.sp
                    )
                    // Same range text as today's callout, also built from latestDailyCheckoutTime,
                    // but dated plusDays(1) from the captured time.
                    Text(
                        text = (currentTime.value.plusDays(1).format(
                            DateTimeFormatter.ofPattern(
                                "MM-dd"
                            )
                        ) + "营业时间为："
                                + dailyTimeResp.latestDailyCheckoutTime
                                + ":00:00—"
                                + (if (dailyTimeResp.latestDailyCheckoutTime == 0) 23 else dailyTimeResp.latestDailyCheckoutTime - 1)
                                + ":59:59"),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
                Spacer(modifier = Modifier.height(9.dp))
                Image(
                    painter = BitmapPainter(useResource("images/info_circle.png") { loadImageBitmap(it) }),
                    contentDescription = "icon",
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.height(9.dp))
                Text(
                    text = currentTime.value.plusDays(1).format(
                        DateTimeFormatter.ofPattern(
                            "MM-dd"
                        )
                    ) + "营业时间",
                    color = Color.textBlack,
                    fontSize = 15.sp
                )
            }
            // Arrangement.Center centres the whole stack, the 25dp top spacer included, within the
            // full column height.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxHeight()
            ) {
                Spacer(modifier = Modifier.height(25.dp))
                Text(
                    text = currentTime.value.plusDays(2).format(DateTimeFormatter.ofPattern("MM-dd")) + "营业时间",
                    color = Color.textBlack,
                    fontSize = 24.sp
                )
                Spacer(modifier = Modifier.height(9.dp))
                Image(painter = BitmapPainter(useResource("images/info_circle.png") { loadImageBitmap(it) }), contentDescription = "icon", modifier = Modifier.size(14.dp))
                Spacer(modifier = Modifier.height(13.dp))
                Column(
                    modifier = Modifier
                        .width(200.dp)
                        .height(54.dp)
                        .background(
                            Color.AHEX_FF20C9E5,
                            CustomShapeWithUpwardPoint()
                        )
                        .padding(start = 20.dp, top = 23.dp, bottom = 14.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // Uses dailyCheckoutTime with the same wrap as above but prints the start as a
                    // bare hour: 4 gives "4—次日3:59:59" and 0 gives "0—次日23:59:59", 次日 meaning the
                    // next day.
                    Text(
                        text = dailyTimeResp.dailyCheckoutTime.toString()
                                + ("—次日"
                                + (if (dailyTimeResp.dailyCheckoutTime == 0) 23 else dailyTimeResp.dailyCheckoutTime - 1)
                                + ":59:59"),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}

/**
 * Builds a Shape outlined as a body with small rounded corners over the top height minus 10
 * pixels, plus a 20-pixel-wide triangular point at the bottom centre reaching the bottom edge. All
 * offsets come from the raw 10f constant; density and layoutDirection are unused, so corners and
 * point keep the same pixel size at any density and in right-to-left layouts. Each call returns a
 * new object.
 */
@Composable
fun CustomShapeWithDownwardPoint(): Shape {
    return object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            val width = size.width
            val height = size.height

            val pathWidth = width
            val pathHeight = height

            // Each 10x10 arc rect gives a 5-pixel corner radius, so straight edges stop
            // cornerRadius / 2 from a side. For a 333 by 101 pixel size the body spans y 0 to 91,
            // and the point runs from (176.5, 91) down to (166.5, 101) and back up to (156.5, 91).
            val path = Path().apply {
                // 添加一个矩形，下方一个向下的三角形
                val cornerRadius = 10f
                // 起点
                moveTo(cornerRadius, cornerRadius)
                // 左上角
                arcTo(
                    rect = Rect(0f, 0f, cornerRadius, cornerRadius),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // Ends at width minus 5, the top of the right arc's oval; the right side later
                // stops at height minus 15, where the lower-right arc (rect from height minus 20
                // to height minus 10) begins, keeping both lower corners 10 pixels above the
                // bottom.
                lineTo(pathWidth - cornerRadius / 2, 0f)
                // 右上角
                arcTo(
                    rect = Rect(pathWidth - cornerRadius, 0f, pathWidth, cornerRadius),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 右侧
                lineTo(pathWidth, pathHeight - cornerRadius / 2 - cornerRadius)
                // 右下角
                arcTo(
                    rect = Rect(
                        pathWidth - cornerRadius,
                        pathHeight - cornerRadius * 2,
                        pathWidth,
                        pathHeight - cornerRadius
                    ),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 底部线条
                lineTo(pathWidth / 2 + cornerRadius, pathHeight - cornerRadius)
                // 底部中点
                lineTo(pathWidth / 2, pathHeight)
                // 底部三角形
                lineTo(pathWidth / 2 - cornerRadius, pathHeight - cornerRadius)
                // 底部线条
                lineTo(cornerRadius / 2, pathHeight - cornerRadius)
                // 左下角
                arcTo(
                    rect = Rect(
                        0f,
                        pathHeight - cornerRadius * 2,
                        cornerRadius,
                        pathHeight - cornerRadius
                    ),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 左侧
                lineTo(0f, cornerRadius / 2)
                // close() joins the left edge's end at (0, 5) back to the moveTo point (10, 10).
                close()
            }

            // Outline.Generic wraps the arbitrary path, so background() fills exactly this outline
            // rather than its bounding rectangle.
            return Outline.Generic(path)
        }
    }
}

/**
 * Mirror of the downward shape: a 20-pixel-wide point at the top centre fills the top 10 pixels,
 * and the rounded body runs from y 10 to the full height. Like the downward version it works in
 * raw pixels and ignores density and layoutDirection.
 */
@Composable
fun CustomShapeWithUpwardPoint(): Shape {
    return object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            val width = size.width
            val height = size.height

            val pathWidth = width
            val pathHeight = height

            // Trace for 200 by 54 pixels: start (10, 20), upper-left arc from (0, 15) to (5, 10),
            // along y 10 to (90, 10), up to the apex (100, 0), down to (110, 10), on to (195, 10),
            // then the right and bottom edges with 5-pixel corners down to y 54, and the left edge
            // up to (0, 15).
            val path = Path().apply {
                // 添加一个矩形，上方一个向上的三角形
                val cornerRadius = 10f
                // 起点
                moveTo(cornerRadius, cornerRadius * 2)
                // 左上角
                arcTo(
                    rect = Rect(0f, cornerRadius, cornerRadius, cornerRadius * 2),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 上方线条（带向上三角形）
                lineTo(pathWidth / 2 - cornerRadius, cornerRadius)
                // 上方中点
                lineTo(pathWidth / 2, 0f)
                // 上方三角形
                lineTo(pathWidth / 2 + cornerRadius, cornerRadius)
                // 上方线条
                lineTo(pathWidth - cornerRadius / 2, cornerRadius)
                // 右上角
                arcTo(
                    rect = Rect(pathWidth - cornerRadius, cornerRadius, pathWidth, cornerRadius * 2),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // 右侧
                lineTo(pathWidth, pathHeight - cornerRadius / 2)
                // 右下角
                arcTo(
                    rect = Rect(
                        pathWidth - cornerRadius,
                        pathHeight - cornerRadius,
                        pathWidth,
                        pathHeight
                    ),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 底部线条
                lineTo(cornerRadius / 2, pathHeight)
                // 左下角
                arcTo(
                    rect = Rect(0f, pathHeight - cornerRadius, cornerRadius, pathHeight),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // 左侧
                lineTo(0f, cornerRadius / 2 + cornerRadius)
                // close() returns to the moveTo point (10, 20) after the left edge ends at (0,
                // 15).
                close()
            }

            return Outline.Generic(path)
        }
    }
}

/**
 * Shows a modal 373x360dp card with a title, a close icon, an hour picker and a confirm button.
 * The picked value lives in local state seeded from selectedHours and reaches the caller only
 * through confirm; the close icon and the dialog's own dismiss request both discard it. Seeding
 * that Hours state with selectedHours requires FullHours to be a subtype of Hours.
 */
@Composable
fun ModifyShopTimeDialog(
    onDismissRequest: () -> Unit,
    selectedHours: FullHours,
    confirm: (Hours) -> Unit
) {
    // remember has no key, so the state is seeded only on first composition; a new selectedHours
    // while the dialog stays shown is ignored, but since the caller composes the dialog only while
    // its flag is set, each opening starts again from selectedHours.
    var pickerValue: Hours by remember {
        mutableStateOf<Hours>(selectedHours)
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // usePlatformDefaultWidth = false lets the fixed 373dp width below set the card's size
        // instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = { onDismissRequest() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier
                        .width(373.dp)
                        .height(360.dp)
                        .background(Color.White, RoundedCornerShape(7.dp))
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = "修改时间",
                            color = Color.textBlack,
                            fontSize = 19.sp
                        )
                        // The close icon calls the same onDismissRequest as the Dialog, so both
                        // routes take the caller's one dismissal path.
                        Image(
                            painter = BitmapPainter(useResource("images/common_close.png") { loadImageBitmap(it) }),
                            contentDescription = "icon",
                            modifier = Modifier
                                .size(16.dp)
                                .clickable { onDismissRequest() }
                        )
                    }
                    // weight(1f) gives the picker all the height left after the title row and the
                    // 53dp button; each change it reports replaces pickerValue, which recomposes
                    // the picker with the new value.
                    HoursNumberPicker(
                        pickerValue = pickerValue,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
                        onCheckedChange = {
                            pickerValue = it
                        }
                    )
                    // Passes the current pickerValue out without closing the dialog; whether it
                    // closes is up to the caller.
                    TextButton(
                        onClick = {
                            confirm(pickerValue)
                        },
                        modifier = Modifier
                            .height(53.dp)
                            .fillMaxWidth()
                            .padding(start = 20.dp, end = 20.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.theme
                        ),
                    ) {
                        Text(
                            text = "确定",
                            fontSize = 19.sp,
                            color = Color.White
                        )
                    }

                }
            }
        }
    }
}
