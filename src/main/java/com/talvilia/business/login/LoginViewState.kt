package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.StoreItem

/**
 * 支持界面多次重组 的数据状态 类
 */
data class LoginViewState(
    var account: MutableState<String> = mutableStateOf(""),
    var password: MutableState<String> = mutableStateOf(""),
    var passwordEncryptState: MutableState<Boolean> = mutableStateOf(true),
    var phone: MutableState<String> = mutableStateOf(""),
    var verifyCode: MutableState<String> = mutableStateOf(""),
    var isShowStoreList: MutableState<Boolean> = mutableStateOf(false),
    var loginStoreList: SnapshotStateList<StoreItem> = mutableStateListOf(),
    var selectShopId: MutableState<String> = mutableStateOf(""),
    var isAccountLogin: MutableState<Boolean> = mutableStateOf(true),
    var rightWindowState: MutableState<LoginRightWindowState> = mutableStateOf(LoginRightWindowState.LOGGED),
    var resetPasswordState: MutableState<ResetPasswordState> = mutableStateOf(ResetPasswordState()),
    //是否记住密码 默认不记住
    var rememberPwd: MutableState<Boolean> = mutableStateOf(false),
    //登录成功后的登录信息
    var loginInfo: LoginInfo? = null

) : UiState
