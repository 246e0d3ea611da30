/*
 * Builds the screen for buying platform membership: on the left a promotional billboard chosen by
 * membership state, and on the right a fixed-width panel with a tab row that switches between a
 * payment QR code and a payment log. PlatformBuyContent is the entry point and passes the view
 * model, membership type, state and QR code down to the child composables. The selected tab lives
 * in the view model's selectedTab, so the tab row writes to it and the panel reads it back to pick
 * its content. The billboard only reads state, and treats a null state the same as a non-member.
 */
package com.talvilia.business.takeout.platform.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.platform.PlatformTipBar
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_billboard_normal_bg
import com.talvilia.takeout.generated.resources.takeout_billboard_normal_mark
import com.talvilia.takeout.generated.resources.takeout_billboard_manager
import com.talvilia.takeout.generated.resources.takeout_billboard_order
import com.talvilia.takeout.generated.resources.takeout_billboard_print
import com.talvilia.takeout.generated.resources.takeout_billboard_pt_img
import com.talvilia.takeout.generated.resources.takeout_billboard_report
import com.talvilia.takeout.generated.resources.takeout_billboard_title
import com.talvilia.takeout.generated.resources.takeout_billboard_vip_bg
import com.talvilia.takeout.generated.resources.takeout_billboard_vip_mark

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Entry composable. state and payQrcode may be null; state goes to the billboard and, along with
 * payQrcode and vipType, to the QR code tab.
 */
@Composable
fun PlatformBuyContent(
    viewModel: PlatformViewModel,
    vipType: Int,
    state: Platform.VipState?,
    payQrcode: Platform.VipPayQrcode?,
) {
    // The white rounded background is drawn behind all three children: the billboard, the divider
    // and the right-hand panel.
    Row(
        modifier = Modifier.fillMaxSize()
            .background(Color.White, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Weight 1f gives the billboard whatever width is left after the 1dp divider and the 420dp
        // panel; for example, a 1200dp row leaves 779dp.
        PlatformLeftContent(
            modifier = Modifier.weight(1f),
            state = state,
        )
        // A 1dp vertical rule that fills the row's height between the two halves.
        Divider(
            modifier = Modifier.width(1.dp).fillMaxHeight(),
        )
        // The fixed 420dp width keeps the tab row and both tab contents the same size whichever
        // tab is shown.
        Column(
            modifier = Modifier.width(420.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // selectedTab is shared with the view model. The tab row writes to it and the when
            // below reads it, so a click recomposes this column with the other tab's content.
            val selectedTab = viewModel.selectedTab
            PlatformActiveTabRow(selectedTab)
            // Reading selectedTab.value here is what ties the content choice to the current tab;
            // each PlatformPayTabs value handled below maps to one content composable.
            when (selectedTab.value) {
                PlatformPayTabs.QRCODE -> PlatformPayQrcode(viewModel, vipType, state, payQrcode)
                // The log tab gets the current value of payList, read at composition time,
                // together with the view model.
                PlatformPayTabs.LOG -> PlatformPayLogs(viewModel, viewModel.payList.value)
            }
        }
    }
}

/**
 * Draws one tab per PlatformPayTabs entry and moves the indicator to the entry held in
 * selectedTab; a click stores the tapped entry back into that same state.
 */
@Composable
private fun PlatformActiveTabRow(selectedTab: MutableState<PlatformPayTabs>) {
    val entries = PlatformPayTabs.entries
    // selectedTab always holds an enum entry, so indexOf finds it and the index is valid for the
    // indicator's tab-position list below.
    val selectedIndex = entries.indexOf(selectedTab.value)
    // The background is Color.Unspecified and the divider slot is empty, so the row takes on the
    // panel's white background and has no bottom line of its own.
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = Modifier.height(50.dp),
        backgroundColor = Color.Unspecified,
        indicator = {
            TabRowDefaults.Indicator(
                modifier = Modifier
                    .tabIndicatorOffset(it[selectedIndex])
                    .padding(horizontal = 30.dp),
                color = Color.theme,
            )
        },
        divider = {},
    ) {
        // The tabs follow the enum's declaration order, which matches the index computed above, so
        // indicator position and tab order line up.
        entries.forEach {
            PlatformTabItem(it.title) { selectedTab.value = it }
        }
    }
}

/**
 * A single tab label. selected is always false, so the tab's own styling never changes and only
 * the indicator in PlatformActiveTabRow marks the current tab.
 */
@Composable
private fun PlatformTabItem(
    text: String,
    onClick: () -> Unit,
) {
    Tab(
        selected = false,
        onClick = onClick,
    ) {
        Text(
            text = text,
            color = Color.textBlack,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Left half. The caller's modifier carries the weight, and the padding is added on top of it, so
 * the 10dp inset sits inside the weighted width.
 */
@Composable
private fun PlatformLeftContent(
    modifier: Modifier,
    state: Platform.VipState?,
) {
    Column(
        modifier = modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PlatformTipBar()
        Spacer(Modifier.height(10.dp))
        // Billboard sits below the tip bar and a 10dp gap.
        Billboard(state)
    }
}

/**
 * Promotional panel. It is layered in a Box, so children draw in order: the stretched background
 * first, then the corner mark, then the content column over both.
 */
@Composable
private fun Billboard(state: Platform.VipState?) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // Only a non-null state whose state field equals 1 counts as a member. Null or any other
        // value picks the normal images and the price text instead of the expiry date.
        val isVip = state?.state == 1
        // 背景图片
        Image(
            painter = painterResource(if (isVip) Res.drawable.takeout_billboard_vip_bg else Res.drawable.takeout_billboard_normal_bg),
            contentDescription = "背景",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // 左上角标签
        Image(
            painter = painterResource(if (isVip) Res.drawable.takeout_billboard_vip_mark else Res.drawable.takeout_billboard_normal_mark),
            contentDescription = "左上角标签",
            modifier = Modifier.width(75.dp).height(25.dp)
        )
        // 内容
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 标题
            Image(
                painter = painterResource(Res.drawable.takeout_billboard_title),
                contentDescription = "标题",
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp).width(480.dp).height(40.dp)
            )
            // 区域
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 左侧
                Row(
                    modifier = Modifier.weight(2f).fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Centres the headline, slogan, illustration and price pill vertically within
                    // the left two-fifths of the content row.
                    Column(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // 面向
                        Text(
                            text = "接入美团    饿了么双平台",
                            color = Color.textBlack,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // slogan
                        Text(
                            text = "灵活选择·双平台当然更赚钱",
                            modifier = Modifier.padding(top = 5.dp),
                            color = Color.textBlack,
                            fontSize = 14.sp
                        )
                        // 插图
                        Image(
                            painter = painterResource(Res.drawable.takeout_billboard_pt_img),
                            contentDescription = null,
                            modifier = Modifier.padding(top = 5.dp).width(240.dp).height(320.dp)
                        )
                        // 金额/信息
                        Text(
                            text = if (isVip) "有效期至${state?.expireDate}" else "¥ ${AmountUtil.changeF2Y(state?.amount)}/年 扫码开通",
                            modifier = Modifier.border(1.dp, color = Color.theme, shape = RoundedCornerShape(999.dp))
                                .width(200.dp)
                                .padding(horizontal = 0.dp, vertical = 5.dp),
                            color = Color.theme,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }
                }
                // 右侧
                Column(
                    modifier = Modifier.weight(3f).fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each of the two rows has weight 1f, so they share the right column's height
                    // equally. Inside each row the two items also have weight 1f, so each item
                    // gets a quarter of the area, for example 300dp wide out of 600dp.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // 功能区域左上
                        BillboardItem(
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                            resource = Res.drawable.takeout_billboard_order,
                            text = "一站式管理   双平台订单",
                            desc = "统一管理，无缝对接",
                        )
                        // 功能区域右上
                        BillboardItem(
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                            resource = Res.drawable.takeout_billboard_manager,
                            text = "多终端操作  可远程管理",
                            desc = "支持手机APP、电脑远程管理店铺",
                        )
                    }
                    // Bottom row of the 2x2 feature grid. Its descriptions contain a newline, so
                    // they render on two centred lines.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // 功能区域左下
                        BillboardItem(
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                            resource = Res.drawable.takeout_billboard_print,
                            text = "自动接单打印  无限次，不漏单",
                            desc = "联网云端，保障自动接单\n实现双平台同时接单打印",
                        )
                        // 功能区域右下
                        BillboardItem(
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                            resource = Res.drawable.takeout_billboard_report,
                            text = "店铺经营报表",
                            desc = "店铺经营状况，一目了然\n帮您做好每一个决策",
                        )
                    }
                }
            }
        }
    }
}

/**
 * One feature tile: a 125dp icon, a semibold title, and a gray description, all centred. The
 * caller's modifier supplies the tile's weight and height.
 */
@Composable
private fun BillboardItem(
    modifier: Modifier,
    resource: DrawableResource,
    text: String,
    desc: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has a fixed size, so any leftover tile height is split above and below the
        // group by the vertical centring.
        Image(
            painter = painterResource(resource),
            contentDescription = null,
            modifier = Modifier.size(125.dp)
        )
        Text(
            text = text,
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        // Newlines in desc are kept, and TextAlign.Center centres each line on its own.
        Text(
            text = desc,
            color = Color.textDarkGray,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
