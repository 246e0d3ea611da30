/*
 * Draws the body of a member-card dialog in Compose. It has a gradient card with the member's
 * name, level, shop, balance and a log-out button. Below that is a "card benefits" panel with
 * label/value pairs and a level-rule table, then a row with Cancel and Confirm buttons. The caller
 * owns all state and actions: text and the selected rule index arrive as State objects read with
 * .value during composition, while MemberInfo fields are read directly. Clicks are only forwarded
 * to onLogoutClick or onDismiss, and the selected index decides which table row is drawn in
 * mainThemeColor.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member_avatar
import com.talvilia.ordermeal.generated.resources.ic_member_pay
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

/**
 * Nothing is remembered here; every value comes from the parameters. The State parameters are read
 * inside the layout lambdas, so a change to one of them recomposes the scopes that read it. A
 * changed memberInfo, being a plain value, takes effect only when the caller recomposes this
 * function with the new object.
 */
@Composable
fun MemberCardInfoDialogBody(
    vipNameDelegate: State<String>,
    levelAndPhysicalCardTextDelegate: State<String>,
    shopNameDelegate: State<String>,
    memberInfo: MemberInfo,
    onLogoutClick: () -> Unit,
    rulesTextDelegate: State<String>,
    selectedRuleIndexDelegate: State<Int?>,
    onDismiss: () -> Unit,
) {

    // 所有内容

    Column(
        Modifier
            .padding(13.dp)
            .fillMaxSize()
            .background(Color.White)
    ) {

        // 会员卡片

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(143.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(0xFFD8E7F3),
                            Color(0xFFF1F9FF),
                            Color(0xFFD8E5EF)
                        )
                    ),
                    shape = RoundedCornerShape(7.dp)
                )
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 10.dp)
        ) {
            // Left half of the card. fillMaxHeight takes the card's inner height: 143dp minus 20dp
            // top and 10dp bottom padding leaves 113dp, shared by the avatar row and the shop
            // name.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth(),
                verticalArrangement = Arrangement.SpaceAround
            ) {
                // The 53dp avatar sits beside a 60dp text column, so this row is 60dp tall and the
                // image, under the Row's default top alignment, hugs its top edge.
                Row {
                    Image(
                        painter = painterResource(Res.drawable.ic_member_avatar),
                        contentDescription = "",
                        modifier = Modifier.size(53.dp)
                    )
                    Spacer(Modifier.width(10.dp))
                    // The fixed 60dp height gives SpaceAround spare room to spread evenly above,
                    // between and below the two lines of text.
                    Column(
                        modifier = Modifier.height(60.dp),
                        verticalArrangement = Arrangement.SpaceAround
                    ) {
                        Text(
                            text = vipNameDelegate.value,
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp
                        )
                        // Level and physical-card text is a single caller-built string from
                        // levelAndPhysicalCardTextDelegate, shown in one grey line.
                        Text(
                            text = levelAndPhysicalCardTextDelegate.value,
                            color = Color(0xFF72818D),
                            fontSize = 13.sp
                        )
                    }
                }
                // The weighted Spacer absorbs all height left after the avatar row and shop name,
                // pushing the shop name to the card's bottom. Because it takes that space, the
                // column's SpaceAround arrangement has nothing left to distribute.
                Spacer(Modifier.weight(1f))
                Text(
                    text = shopNameDelegate.value,
                    color = Color(0xFF72818D),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // Fills the width between the two card columns, pinning the balance column against the
            // card's right padding.
            Spacer(Modifier.weight(1f))
            // 卡片右侧内容
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth(),
                horizontalAlignment = Alignment.End
            ) {
                // The balance is formatted from memberInfo.rechargeCardAmount by
                // AmountUtil.changeF2Y; the label under it names the unit as yuan.
                Text(
                    text = AmountUtil.changeF2Y(memberInfo.rechargeCardAmount),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp
                )
                Spacer(Modifier.height(9.dp))
                // Centres the 11sp label vertically against the taller 25dp icon beside it.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "卡余额（元）",
                        color = secondTextColor,
                        fontSize = 11.sp,
                        lineHeight = 13.sp
                    )
                    Spacer(Modifier.width(3.dp))
                    Image(
                        painter = painterResource(Res.drawable.ic_member_pay),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp)
                    )
                }
                // Pushes the log-out box down to the bottom of the 113dp column, leaving balance
                // and label at the top.
                Spacer(Modifier.weight(1f))
                // clip comes before clickable, so the press ripple stays inside the 7dp rounded
                // corners, and the border is drawn with the same shape. The 80x33dp size set last
                // still fixes the whole box, because the earlier modifiers wrap it.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(RoundedCornerShape(7.dp))
                        .clickable {
                            // Only reports the click; logging out is carried out by the caller.
                            onLogoutClick()
                        }
                        .border(
                            width = 0.5.dp,
                            color = Color(0xFF72818D),
                            shape = RoundedCornerShape(7.dp),
                        )
                        .width(80.dp)
                        .height(33.dp),

                    ) {
                    // A 15sp line height on 13sp text keeps the single line compact so it centres
                    // cleanly in the 33dp box.
                    Text(
                        text = "退出登录",
                        color = Color(0xFF72818D),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp
                    )
                }
            }
        }
        // Gap between the card and the lower area; the Box below then fills all remaining height.
        Spacer(Modifier.height(30.dp))
        // BottomCenter places the button area at the bottom of this box, while the benefits panel
        // fills the same box and stays clear of the buttons only through its own bottom padding.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {

            // 卡权益

            Box(
                modifier = Modifier
                    .padding(bottom = 70.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The enclosing box's 70dp bottom padding leaves room for the 53dp buttons plus a
                // 17dp gap; with less than 53dp the table would run under the buttons.
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // 卡权益分割线
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Heading with a 25dp underline; the wrapping column is only as wide as
                        // the text, so CenterHorizontally centres the short line under it.
                        Text(
                            text = "卡权益",
                            fontWeight = FontWeight.Medium,
                            fontSize = 16.sp
                        )
                        Spacer(Modifier.height(5.dp))
                        Divider(
                            modifier = Modifier
                                .height(1.dp)
                                .width(25.dp),
                            color = mainThemeColor
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // White background and 1dp mainBackgroundColor border share the 10dp rounded
                    // shape. Padding is applied after both, so the content sits inside the frame
                    // rather than the frame shrinking.
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .border(
                                width = 1.dp,
                                color = mainBackgroundColor,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(start = 7.dp, top = 10.dp, end = 7.dp, bottom = 7.dp)
                    ) {
                        // Fixed 130dp label column. Labels pair with values in the next column
                        // only by position: both columns use 12sp text with 12sp line height and
                        // 13dp spacers. The rows therefore line up only while each value fits on
                        // one line.
                        Column(
                            modifier = Modifier.width(130.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "卡类型名称：",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = "适用门店：",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = "储值规则：",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = "扣款方式：",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = "卡等级规则：",
                                color = secondTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                        }
                        // Values in the same order as the labels: card name, shop name, rules
                        // text, consume type, then the level table. Filling the rest of the panel
                        // gives the table all remaining height.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            Text(
                                text = memberInfo.cardName,
                                color = mainTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = memberInfo.shopName,
                                color = mainTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            // Unlike the neighbouring values, this one comes from
                            // rulesTextDelegate rather than memberInfo, so it updates when that
                            // state changes.
                            Text(
                                text = rulesTextDelegate.value,
                                color = mainTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            Text(
                                text = memberInfo.consumeType,
                                color = mainTextColor,
                                fontSize = 12.sp,
                                lineHeight = 12.sp
                            )
                            Spacer(Modifier.height(13.dp))
                            // Table header, 40dp tall. Cells take weights 3, 4 and 5, so after the
                            // two 0.5dp dividers the level, discount and upgrade-rule columns get
                            // 3/12, 4/12 and 5/12 of the remaining width. Data rows use the same
                            // weights so their columns line up under the header.
                            Row(
                                modifier = Modifier.height(40.dp)
                            ) {
                                // Only header cells get the AHEX_FFF6F6F6 background; data cells
                                // are left on the panel's white.
                                Box(
                                    modifier = Modifier
                                        .weight(3f)
                                        .fillMaxHeight()
                                        .background(Color.AHEX_FFF6F6F6),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "级别",
                                        color = mainTextColor,
                                        fontSize = 12.sp
                                    )
                                }
                                // Used as a 0.5dp vertical separator spanning the header's 40dp
                                // height; the data rows repeat it at the same positions.
                                Divider(
                                    modifier = Modifier
                                        .width(0.5.dp)
                                        .fillMaxHeight()
                                )
                                Box(
                                    modifier = Modifier
                                        .weight(4f)
                                        .fillMaxHeight()
                                        .background(Color.AHEX_FFF6F6F6),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "会员优惠",
                                        color = mainTextColor,
                                        fontSize = 12.sp
                                    )
                                }
                                Divider(
                                    modifier = Modifier
                                        .width(0.5.dp)
                                        .fillMaxHeight()
                                )
                                Box(
                                    modifier = Modifier
                                        .weight(5f)
                                        .fillMaxHeight()
                                        .background(Color.AHEX_FFF6F6F6),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "升级规则",
                                        color = mainTextColor,
                                        fontSize = 12.sp
                                    )
                                }
                            }
                            // One row per entry in memberInfo.upgradeRule, scrolling within the
                            // height left in the value column; an empty list leaves only the
                            // header.
                            LazyColumn(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                itemsIndexed(
                                    memberInfo.upgradeRule
                                ) { index, item ->
                                    Column(
                                        Modifier
                                            .fillMaxWidth()
                                    ) {
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(40.dp)
                                        ) {
                                            Box(
                                                modifier = Modifier
                                                    .weight(3f)
                                                    .fillMaxHeight(),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // A row turns mainThemeColor only when its index
                                                // equals selectedRuleIndexDelegate.value; a null
                                                // value never equals an index, so then no row is
                                                // highlighted. The same test is repeated in all
                                                // three cells so the whole row changes colour
                                                // together.
                                                Text(
                                                    text = item.levelName,
                                                    color = if (selectedRuleIndexDelegate.value != index) mainTextColor else mainThemeColor,
                                                    fontSize = 12.sp
                                                )
                                            }
                                            Divider(
                                                modifier = Modifier
                                                    .width(0.5.dp)
                                                    .fillMaxHeight(),
                                            )
                                            Box(
                                                modifier = Modifier
                                                    .weight(4f)
                                                    .fillMaxHeight(),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    text = item.vipDesc,
                                                    color = if (selectedRuleIndexDelegate.value != index) mainTextColor else mainThemeColor,
                                                    fontSize = 12.sp
                                                )
                                            }
                                            Divider(
                                                modifier = Modifier
                                                    .width(0.5.dp)
                                                    .fillMaxHeight()
                                            )
                                            Box(
                                                modifier = Modifier
                                                    .weight(5f)
                                                    .fillMaxHeight(),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    text = item.upgradeRuleDesc,
                                                    color = if (selectedRuleIndexDelegate.value != index) mainTextColor else mainThemeColor,
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                        // Row separator. The last row gets 0dp, so no line is
                                        // drawn under the final entry: with three rules, indexes 0
                                        // and 1 get 0.5dp lines and index 2 (size − 1) gets none.
                                        Divider(
                                            modifier = Modifier.fillMaxWidth(),
                                            color = Color.AHEX_FFF6F6F6,
                                            thickness = if (index == memberInfo.upgradeRule.size - 1) 0.dp else 0.5.dp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 底部按钮

            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The leading weighted Spacer right-aligns the buttons; two 170dp buttons and the
                // 20dp gap take 360dp.
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                ) {
                    Spacer(Modifier.weight(1f))
                    // White Cancel button; its 1dp border uses a 7dp rounded shape matching the
                    // cornerRadius value passed to ConfirmButton.
                    ConfirmButton(
                        text = "取消",
                        textColor = mainTextColor,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .size(170.dp, 53.dp)
                            .border(
                                width = 1.dp,
                                color = mainBackgroundColor,
                                shape = RoundedCornerShape(7.dp)
                            ),
                        backgroundColor = Color.White,
                        cornerRadius = 7.dp,
                        onClick = {
                            onDismiss()
                        }
                    )
                    Spacer(Modifier.width(20.dp))
                    // Confirm invokes onDismiss exactly as Cancel does; this body passes no
                    // separate confirm action to the caller.
                    ConfirmButton(
                        text = "确定",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .height(53.dp)
                            .width(170.dp),
                        cornerRadius = 5.dp,
                        onClick = {
                            onDismiss()
                        }
                    )
                }
            }
        }


    }
}
