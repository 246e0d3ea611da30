/*
 * Compose UI for picking a member: a dialog shown when a search finds no match, a dialog that
 * lists several matches and lets the user choose one, and a standalone selectable member row. The
 * only state held here is the list dialog's selected index. Callers control visibility, either
 * through the show flag or by whether they compose the dialog at all. Every button reports through
 * callbacks, and each action button calls its own callback before onDismiss, so the caller learns
 * the choice before the dismissal.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.ordermeal.generated.resources.ic_default_user
import unnamed.EasyText
import unnamed.horizontalSpace
import androidx.compose.ui.draw.clip
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.ordermeal.generated.resources.ic_member_avatar

// Shown when the entered phone or card number matches no member; both buttons also close the dialog.
@Composable
fun MemberNotFindTipDialog(
    show: Boolean,
    onReInput: () -> Unit,
    addNewMember: () -> Unit,
    onDismiss: () -> Unit
) {
    // Nothing is composed while show is false, so the dialog stays open until the caller sets show
    // back to false, typically inside onDismiss.
    if (show) {
        // onDismissRequest fires on a back press or a tap outside the dialog. It maps straight to
        // onDismiss, so those ways of closing skip both onReInput and addNewMember.
        Dialog(
            onDismissRequest = onDismiss
        ) {
            // The card is a fixed 500 by 300 dp. The white rounded background is applied before
            // the padding, so the 20 dp padding falls inside the card.
            Column(
                modifier = Modifier
                    .width(500.dp)
                    .height(300.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted spacer takes all free width, which pushes the close icon to the
                    // right end of the row.
                    Spacer(modifier = Modifier.weight(1f))

                    // The close icon only calls onDismiss, just like a back press or an outside
                    // tap.
                    Image(
                        painter = painterResource(Res.drawable.ic_order_meal_close),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp).clickable {
                            onDismiss()
                        }
                    )
                }

                // 内容区
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // The enclosing Box has weight 1, so it fills the height left between the
                    // close row and the button row, and it centers this column vertically in that
                    // space.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The title says the phone number or card number does not exist. The line
                        // below offers two choices: add a member, or go back and re-enter the
                        // number.
                        Text(
                            text = "该手机号/卡号不存在",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = "您可以新增会员或返回重新输入手机号/卡号",
                            color = secondTextColor,
                            fontSize = 14.sp,
                        )
                    }
                }

                // The two buttons each have weight 1, so they split whatever width the 20, 40 and
                // 20 dp spacers leave. Because weighted children use up the remaining space,
                // SpaceAround has nothing left to distribute.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 0.dp)
                        .fillMaxWidth()
                        .height(55.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top,
                ) {
                    Spacer(modifier = Modifier.width(20.dp))
                    // The secondary button is white with a mainBackgroundColor border. It runs
                    // onReInput, then onDismiss.
                    ConfirmButton(
                        text = "重新输入",
                        textColor = mainTextColor,
                        modifier = Modifier.fillMaxWidth()
                            .weight(1f)
                            .height(55.dp)
                            .border(1.dp,mainBackgroundColor, RoundedCornerShape(7.dp)),
                        fontSize = 14.sp,
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp,
                        onClick = {
                            onReInput()
                            onDismiss()
                        },
                    )
                    Spacer(modifier = Modifier.width(40.dp))

                    // No color arguments are passed here, unlike the re-enter button. This button
                    // runs addNewMember, then onDismiss.
                    ConfirmButton(
                        text = "新增会员",
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth()
                            .weight(1f)
                            .height(55.dp),
                        cornerRadius = 5.dp,
                        onClick = {
                            addNewMember()
                            onDismiss()
                        },
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                }
            }
        }
    }
}

// Member search dialog: a header with the result count, the scrollable list of
// matching members and the cancel and confirm buttons.
@Composable
fun MemberSearchList(memberInfoList: ArrayList<MemberInfo>, onDismiss: () -> Unit, onConfirm: (MemberInfo) -> Unit) {
    // Unlike MemberNotFindTipDialog, this dialog has no show flag. It is visible for as long as
    // the caller keeps composing it.
    Dialog(
        onDismissRequest = { onDismiss.invoke() },
    ) {
        // The outer 10 dp padding is applied before the white background, so it leaves a
        // transparent margin around the card.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .width(400.dp)
                .height(500.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The header includes the list size. For example, with 3 members it reads "found 3
                // members, please choose".
                Text("已搜到${memberInfoList.size}个会员，请选择")
                Spacer(modifier = Modifier.weight(1f))
                Image(painterResource(Res.drawable.ic_order_meal_close), contentDescription = "", modifier = Modifier
                    .size(25.dp)
                    .clickable (onClickLabel = null,
                        role = null,
                        onClick = {
                            onDismiss.invoke()
                        })
                )
            }
            // The selected index starts at 0, so the first member is preselected and confirming
            // works without a tap. remember keeps the value across recompositions but not when the
            // dialog leaves composition, so it is back at 0 each time the dialog is shown again.
            var selectedIndex by remember { mutableStateOf(0) }

            LazyColumn(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)) {
                val memberList = memberInfoList
                // itemsIndexed supplies each row's position. Comparing that position with
                // selectedIndex decides both the border color and the icon tint, using one of two
                // fixed colors.
                itemsIndexed(memberList) { index, item
                    ->
                    val selectedItem = (index == selectedIndex)
                    // clickable comes before padding(5.dp), so the whole bordered area responds to
                    // taps. A tap only moves the selection; no callback reaches the caller until
                    // confirm is pressed.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(
                                BorderStroke(
                                    1.dp, if (selectedItem) Color(0xFFFFD700) else Color(0xFF999999)
                                ), RoundedCornerShape(7.dp)
                            )
                            .background(Color.White)
                            .clickable (onClickLabel = null,
                                role = null,
                                onClick = {
                                    selectedIndex = index
                                })
                            .padding(5.dp)
                    ) {

                        // Avatar Image
                            Icon(painterResource(Res.drawable.ic_default_user),
                                modifier = Modifier
                                    .size(40.dp)
                                    .padding(2.dp),
                                tint = if (selectedItem) Color(0xFFFFD700) else Color(
                                    0xFF999999),
                                contentDescription = "",
                            )
                        horizontalSpace(10)
                        // Name and Phone Number
                        Column(
                            modifier = Modifier.weight(1f).fillMaxHeight()
                        ) {
                            // A null vipName is shown as an empty string, so the row keeps its
                            // layout.
                            EasyText(
                                item.vipName ?: "",
                                color = Color(0xFF333333),
                                fontSize = 14.sp,
                                isBold = true
                            )
                            EasyText(
                                item.cardLevelName,
                                color = Color(0xFF999999),
                                fontSize = 14.sp,
                                startPadding = 5
                            )

                            // The weighted spacer pushes the phone line to the bottom of the
                            // column, below the name and card level.
                            Spacer(Modifier.weight(1f))
                            EasyText(
                                item.phone, color = Color(0xFF666666), maxLines = 1, minFontSize = 10.sp, maxFontSize = 15.sp
                            )
                        }

                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(55.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {

                // Cancel only closes the dialog; the selection is discarded.
                ConfirmButton("取消", textColor = mainTextColor,
                    fontSize = 14.sp,
                    enabled = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f).height(55.dp).border(1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(7.dp)),
                    backgroundColor = Color.White,
                    cornerRadius = 5.dp,
                    onClick = {
                        onDismiss.invoke()
                    })
                Spacer(modifier = Modifier.width(20.dp))
                // Confirm passes the member at the current index, then closes the dialog. For
                // example, after tapping the third row, selectedIndex is 2 and onConfirm receives
                // memberInfoList[2].
                ConfirmButton("确认选择",
                    fontSize = 14.sp,
                    enabled = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f).height(55.dp),
                    cornerRadius = 5.dp,
                    onClick = {
                        onConfirm(memberInfoList[selectedIndex])
                        onDismiss.invoke()
                    })

            }

        }
    }
}

// One selectable member row: avatar, phone and card name, and a selection marker.
@Composable
fun MemberInfoResultItem(memberInfo: MemberInfo, selected: Boolean = false, onClick: () -> Unit) {
    // clip comes before clickable, so the press indication stays inside the rounded corners. The
    // tinted background uses mainThemeColor at 20% alpha.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .background(color = mainThemeColor.copy(alpha = 0.2f), shape = RoundedCornerShape(10.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The avatar is the same fixed drawable for every member; it does not come from
        // memberInfo.
        Image(
            painter = painterResource(Res.drawable.ic_member_avatar),
            contentDescription = "avatar",
            modifier = Modifier
                .size(40.dp)
                .background(Color.Transparent)
        )
        Spacer(Modifier.width(10.dp))
        //手机号和卡名
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = memberInfo.phone,
                fontSize = 14.sp
            )
            // Below a 10 dp gap, the second line joins cardName and cardLevelName with a middle
            // dot, in the form "cardName·cardLevelName".
            Spacer(Modifier.height(10.dp))
            //卡名 . 卡等级
            Text(
                text = memberInfo.cardName + "·" + memberInfo.cardLevelName,
                color = secondTextColor,
                fontSize = 12.sp
            )
        }
        // The weighted spacer pushes the selection marker to the right edge of the row.
        Spacer(Modifier.weight(1f))
        //选中标示
        Box(
            modifier = Modifier
                .size(16.dp)
                .border(width = 1.dp, color = secondTextColor, shape = RoundedCornerShape(8.dp))
                .background(color = Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            // The row holds no state of its own: selected comes from the caller, and onClick only
            // reports the tap. When selected, a filled 14 dp circle is drawn inside the 16 dp
            // ring. Each corner radius is half its size (7 of 14, 8 of 16), which makes both
            // shapes round.
            if (selected) {
                Box(
                    Modifier
                        .size(14.dp)
                        .background(mainThemeColor, RoundedCornerShape(7.dp))
                )
            }
        }
    }
}
