/*
 * Shows a member's card details in a focusable popup whose width and horizontal shift come from
 * the window width, and draws single rows of a membership upgrade-rule table. MemberCardInfoDialog
 * sizes the popup once, draws nothing when memberInfo is null, builds display strings from
 * memberInfo and hands them to MemberCardInfoDialogBody as State holders along with the logout and
 * dismiss callbacks. MemberUpgradeRuleItem draws one three-column row, tinted when selected, with
 * a divider below it.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.UpgradeRule
import com.talvilia.business.base.util.AmountUtil

@Composable
fun MemberCardInfoDialog(
    memberInfo: MemberInfo?,
    memberRemainInfo: MemberInfoByCard?,
    onLogoutClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val windowInfo = LocalWindowInfo.current

    val density = LocalDensity.current
    // These values are saved across recreation. Until the effect below first assigns them, the
    // popup is centred (offset 0) and full width (ratio 1f).
    var offsetX by rememberSaveable { mutableStateOf(0) }
    var xPercent by rememberSaveable { mutableStateOf(1f) }
    // Derive the popup width ratio and horizontal offset from the window size
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs once when the dialog enters composition and later window
        // resizes do not recompute it. Example at density 1 with width 1000: dialog width
        // 1000*0.61-21=589, so xPercent is 0.589. endOffset is 974*0.39≈379.86 and dialogEndOffset
        // ≈399.86. offsetX is 294-(500-399)=193, which puts the popup's left edge near 399 px from
        // the window's left.
        val widthPx = windowInfo.containerSize.width
        val dialogWidthPX = widthPx * (305f / 500f) - with(density){ 21.dp.toPx() }
        xPercent = dialogWidthPX / widthPx
        val endOffset = (widthPx - with(density){ 26.dp.toPx() }) * (195f / 500f)
        val dialogEndOffset = endOffset + with(density){ 20.dp.toPx() }
        offsetX = (dialogWidthPX / 2).toInt() - (widthPx / 2 - dialogEndOffset.toInt())
        onDispose {  }
    }
    // This return comes before the remember calls below, so those run only for a non-null member.
    if (memberInfo == null) return

    // Each derived value is keyed on the memberInfo instance, so a new instance rebuilds it. A
    // null vipName becomes empty, which leaves a leading space.
    val cardBalanceText by remember(memberInfo) {
        derivedStateOf {
            (memberInfo.vipName ?: "") + " " + memberInfo.getEncryptPhone().trim()
        }
    }
    val physicalCardInfo by remember(memberInfo) {
        derivedStateOf {
            memberInfo.getEncryptCardNo()
        }
    }
    // The card-number segment is dropped when the masked card number is blank, but the level
    // separator and spacing stay.
    val cardLevelAndPhysicalCardInfo by remember(memberInfo) {
        derivedStateOf {
            memberInfo.cardName + "·" + memberInfo.cardLevelName + "    " +
                    if (physicalCardInfo.isBlank()) "" else String.format("会员卡卡号：%s", physicalCardInfo)
        }
    }
    val shopNameRegisterTime by remember(memberInfo) {
        derivedStateOf {
            "开卡门店：" + memberInfo.shopName + "  " + memberInfo.createCardTime
        }
    }

    val rechargeRules by remember(memberInfo) {
        derivedStateOf {
            var tempRules = ""
            // Each rule is formatted with amounts converted by AmountUtil.changeF2Y. The ";" is
            // appended only while indexOf places the rule before the last position, so rules are
            // separated but not terminated. An empty list yields an empty string.
            memberInfo.rechargeRuleList.forEach {
                tempRules += String.format(
                    "满%s元，送%s元",
                    AmountUtil.changeF2Y(it.realAmount),
                    AmountUtil.changeF2Y(it.givingAmount),
                )
                if (memberInfo.rechargeRuleList.indexOf(it) < memberInfo.rechargeRuleList.size - 1) {
                    tempRules += ";"
                }
            }
            tempRules
        }
    }

    // The loop keeps overwriting index, so the last rule whose levelName equals the member's level
    // wins, and the result is -1 when none match. indexOf returns the first equal element.
    val upgradeRuleSelectedIndex by remember(memberInfo) {
        derivedStateOf {
            var index = -1
            memberInfo.upgradeRule.forEach {
                if (memberInfo.cardLevelName == it.levelName) {
                    index = memberInfo.upgradeRule.indexOf(it)
                }
            }
            index
        }
    }

    // The popup is anchored at the centre and shifted right by offsetX. Because it is focusable, a
    // dismiss request from outside taps or back is routed to onDismiss.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(offsetX, 0),
        onDismissRequest = { onDismiss() },
        properties = PopupProperties(
            focusable = true
        ),
    ){
        // The width ratio comes from the effect above, and the vertical padding keeps the card
        // clear of the top 83dp.
        Card(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxHeight()
                .fillMaxWidth(xPercent)
                .background(Color.Transparent, RoundedCornerShape(10.dp)),
            elevation = 10.dp
        ) {
            // Arguments are passed positionally, so their order must match the body's parameter
            // list. Each derived string is wrapped in rememberUpdatedState and passed as a State,
            // and the index is explicitly typed as Int?.
            MemberCardInfoDialogBody(
                rememberUpdatedState(cardBalanceText),
                rememberUpdatedState(cardLevelAndPhysicalCardInfo),
                rememberUpdatedState(shopNameRegisterTime),
                memberInfo,
                onLogoutClick,
                rememberUpdatedState(rechargeRules),
                rememberUpdatedState<Int?>(upgradeRuleSelectedIndex),
                onDismiss,
            )
        }
    }
}

/**
 * Renders one upgrade rule as level name, VIP description and upgrade condition. Highlighting
 * depends only on isSelected.
 */
@Composable
fun MemberUpgradeRuleItem(rule: UpgradeRule, isSelected: Boolean = false){
    Column(modifier = Modifier.wrapContentHeight()) {
        // A selected row gets the theme color at 10% alpha as background, and other rows are
        // white.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .background(if (isSelected) mainThemeColor.copy(0.1f) else Color.White)
        ) {
            // Weights 3:4:5 give the three columns 25%, about 33% and about 42% of the row width.
            // Each text wraps inside its column.
            Row(
                modifier = Modifier
                    .weight(3f)
                    .fillMaxHeight()
                    .padding(horizontal = 5.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.material.Text(
                    text = rule.levelName,
                    modifier = Modifier.padding(horizontal = 5.dp),
                    color = mainTextColor,
                    fontSize = 12.sp,
                    softWrap = true
                )
            }
            Row(
                modifier = Modifier
                    .weight(4f)
                    .fillMaxHeight()
                    .padding(horizontal = 5.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.material.Text(
                    text = rule.vipDesc,
                    modifier = Modifier.padding(horizontal = 5.dp),
                    color = mainTextColor,
                    fontSize = 12.sp,
                    softWrap = true
                )
            }
            Row(
                modifier = Modifier
                    .weight(5f)
                    .fillMaxHeight()
                    .padding(horizontal = 5.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.material.Text(
                    text = rule.upgradeRuleDesc,
                    modifier = Modifier.padding(horizontal = 5.dp),
                    color = mainTextColor,
                    fontSize = 12.sp,
                    softWrap = true
                )
            }
        }
        // A 1dp divider in the background color separates this row from the next one.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp), color = mainBackgroundColor
        )
    }
}
