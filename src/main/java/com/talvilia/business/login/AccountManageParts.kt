/*
 * Supplies the cells of the account-manager grid and the deletion step behind them. A cell shows
 * one remembered account through AccountItem, and the grid-cell wrappers pass the shared list and
 * the delete-mode state to the item builders. delPwd removes an account through
 * LoginAccountManager and hands the refreshed list back, so the caller can store it.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.AccountBean

/** 账户管理中的一个账号格（点击登录该账号，删除模式下点角标删除） */
@Composable
fun LazyGridItemScope.AccountManagePart(
    list: MutableState<List<AccountBean>?>,
    index: Int,
    isEditState: MutableState<Boolean>,
    viewModel: LoginViewModel
) = AccountGridItem(list.value.orEmpty(), isEditState, viewModel, list)(this, index)

/** 账户管理列表末尾的“登录新账号”格 */
@Composable
fun LazyGridItemScope.AccountManageFooter(viewModel: LoginViewModel) = with(AddAccountGridItem(viewModel)) { Content() }

/** 一个账号：头像、姓名、手机号；删除模式下带删除角标，点击交给 [onAccountClick] */
@Composable
fun AccountItem(accountBean: AccountBean, isDelete: Boolean, onAccountClick: (AccountBean) -> Unit) {
    // The whole column is one click target, so a tap on the avatar, the badge or either text
    // reports the same account, and the caller decides whether that tap means delete.
    Column(Modifier.clickable { onAccountClick(accountBean) }, horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            // Not remembered, so the avatar image is loaded from resources again on each
            // composition of this item.
            Image(BitmapPainter(useResource("login/ic_user_logged_in.webp") { loadImageBitmap(it) }), "account_avatar", Modifier.size(80.dp))
            // The badge is aligned to the top-end corner of the avatar's box, so it overlaps the
            // 80dp avatar instead of taking layout space.
            if (isDelete) Image(
                BitmapPainter(useResource("login/ic_user_delete.png") { loadImageBitmap(it) }), "delete account",
                Modifier.align(Alignment.TopEnd).size(20.dp)
            )
        }
        Text(accountBean.loginBean.userName, color = mainTextColor, fontSize = 16.sp)
        Text(accountBean.loginBean.phone, color = mainTextColor, fontSize = 12.sp)
    }
}

/** 删除记住的账号，并把删除后的列表交给 [onAccountUpdate] */
fun LoginViewModel.delPwd(currentList: List<AccountBean>, accountBean: AccountBean, onAccountUpdate: (List<AccountBean>?) -> Unit) {
    // An account missing from currentList is ignored and the callback never runs; otherwise the
    // list passed on is read from LoginAccountManager after the deletion, not derived from
    // currentList.
    if (accountBean in currentList) LoginAccountManager.deleteAccount(accountBean) { onAccountUpdate(LoginAccountManager.accounts) }
}
