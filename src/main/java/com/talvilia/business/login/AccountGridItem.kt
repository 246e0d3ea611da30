/*
 * Renders one account entry of a lazy grid as a card: avatar, user name and phone, taken from the
 * AccountBean at the given index. A shared delete-mode flag decides what the card does on click.
 * When the flag is off, the whole card is clickable and runs SwitchAccountAndLogin with the
 * account and the view model. When it is on, card clicks are disabled and a small delete icon
 * appears on the avatar, which runs DeleteAccountAndRefresh with the shared list state.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.AccountBean

/**
 * The delete flag and list state are MutableState supplied by the caller, so every item built from
 * the same instances reacts to the same toggle.
 */
class AccountGridItem(
    private val items: List<AccountBean>,
    private val isDeleteState: MutableState<Boolean>,
    private val viewModel: LoginViewModel,
    private val listState: MutableState<List<AccountBean>?>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie within items, otherwise this throws IndexOutOfBoundsException.
        val data = items[index]
        val avatar: ImageBitmap = useResource("login/ic_user_logged_in.webp") { loadImageBitmap(it) }
        // Reading isDeleteState.value here and below makes Compose recompose the card when delete
        // mode toggles.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .clickable(
                    enabled = !isDeleteState.value,
                    onClick = SwitchAccountAndLogin(data, viewModel)
                )
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(15.dp))

            Box {
                Image(
                    BitmapPainter(avatar),
                    "account_avatar",
                    Modifier.size(80.dp)
                )
                // This 20dp slot is laid out even when no icon is shown, so the avatar does not
                // move between modes; TopEnd plus a 10dp x offset puts half of it past the
                // avatar's right edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(10.dp, 0.dp)
                        .size(20.dp)
                ) {
                    if (isDeleteState.value) {
                        val deleteIcon = useResource("login/ic_user_delete.png") { loadImageBitmap(it) }
                        // A 10dp corner radius on a 20dp square makes the icon and its click area
                        // circular.
                        Image(
                            BitmapPainter(deleteIcon),
                            "delete account",
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable(
                                    onClick = DeleteAccountAndRefresh(data, listState)
                                )
                        )

                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Name and phone are shown as stored in loginBean, with the name in larger 16sp text
            // above the 12sp phone.
            Text(
                text = data.loginBean.userName,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )

            Spacer(Modifier.height(10.dp))
            Text(
                text = data.loginBean.phone,
                color = secondTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )

        }
    }

}
