/*
 * Renders the grid tile for adding another account: a rounded, clickable column with an add icon
 * and a caption. Tapping it sends a SwitchRightWindow intent with a fresh NOT_LOGGED state to the
 * LoginViewModel it was given, which switches the right-hand window back to the login form. The
 * tile holds no state of its own.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor

internal class AddAccountGridItem(private val viewModel: LoginViewModel) {
    @Composable
    fun LazyGridItemScope.Content() {
        Column(
            modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable {
                viewModel.dispatch(
                    LoginViewIntent.SwitchRightWindow(
                        LoginRightWindowState.NOT_LOGGED()
                    )
                )
            }.padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(15.dp))
            // 头像
            Image(
                painter = BitmapPainter(useResource("login/ic_logged_add.webp") { loadImageBitmap(it) }),
                contentDescription = "account_avatar",
                modifier = Modifier.size(80.dp).clip(RoundedCornerShape(40.dp)),
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "登录新账号",
                color = mainTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
