/*
 * Keeps a multi-account login list and the current account's key in DataStoreUtils. The whole list
 * is one Gson JSON object under KEY_LOGIN_ACCOUNTS, holding a map from userName plus merchantId to
 * AccountBean. The chosen key is stored separately under KEY_LOGIN_USER_NAME. Every method reads
 * the JSON afresh, changes the parsed copy and writes all of it back, so no state is held in
 * memory. Inserting with asLogin, or calling switchAccount, moves the current key. Deleting or
 * clearing leaves that key as it was, so currentAccount can then yield null.
 */
package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.AccountBean
import com.talvilia.business.base.data.model.bean.LoginAccountInfoBean
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.datastore.DataStoreUtils
import com.google.gson.Gson

import java.util.Base64

/**
 * 多账户操作封装管理
 *
 * 提供共通功能： 增-》账户添加 删-》账户去除 查-》当前账户切换 改-》账户修改（伴随增加）
 */
object LoginAccountManager {

    private var KEY_LOGIN_ACCOUNTS = "KEY_LOGIN_ACCOUNTS"
    private var KEY_LOGIN_USER_NAME = "KEY_LOGIN_USER_NAME"

    /**
     * Returns without storing when info is null or the token, username or key is blank. The key is
     * saved Base64-encoded, and an entry with the same userName plus merchantId replaces the old
     * one.
     */
    fun insertAccount(info: LoginInfo?, userLoginUserName: String, key: String, asLogin: Boolean = true) {
        if (info == null
            || info.token.isBlank()
            || userLoginUserName.isBlank()
            || key.isBlank()) {
            return
        }

        // 带有切换
        if (asLogin) {
            saveCurrentLoggedName(getUserKey(info))
        }

        val saved = getAccountByDataStore()
        // With no stored object, a fresh one holding only this account is built and saved.
        if (saved == null) {
            LoginAccountInfoBean().also {
                val hasMap = HashMap<String, AccountBean>()
                hasMap[getUserKey(info)] =
                    AccountBean(
                        loginBean = info,
                        userLoginUserName = userLoginUserName,
                        "",
                        key = Base64.getEncoder().encodeToString(key.toByteArray())
                    )

                it.accountBeans = hasMap
            }.apply {
                saveAccountByDataStore(this)

                // 首次保存账户时，如需登录则切换到该账户
                if (asLogin) this.accountBeans?.get(getUserKey(info))?.let { switchAccount(it) }
            }
        } else {
            AccountBean(info, userLoginUserName, "", false, false, false, Base64.getEncoder().encodeToString(key.toByteArray())).run {
                saved.accountBeans?.put(getUserKey(info), this)
                saveAccountByDataStore(saved)
                if (asLogin) switchAccount(this)
            }
        }
    }

    fun isCurrentAccount(bean: AccountBean): Boolean {
        return currentLoggedName == getUserKey(bean.loginBean)
    }

    /**
     * Copies the stored map's values into a new list in HashMap order. It is null when nothing is
     * stored or the map is null, and an empty list for an empty map.
     */
    val accounts: List<AccountBean>? get() {
        val list = arrayListOf<AccountBean>()
        getAccountByDataStore()?.let {
            return if (it.accountBeans != null) {
                it.accountBeans!!.values.forEach { bean ->
                    list.add(bean)
                }
                list
            } else {
                null
            }
        }
        return null
    }

    /**
     * Builds a new MutableState on each read, so holders of an earlier state see no later change.
     */
    val accountsListState: MutableState<List<AccountBean>?> get() {
        val list = arrayListOf<AccountBean>()
        getAccountByDataStore()?.let {
            if (it.accountBeans != null) {
                it.accountBeans!!.values.forEach { bean ->
                    list.add(bean)
                }
                return mutableStateOf(list)
            } else {
                return mutableStateOf(null)
            }
        }
        return mutableStateOf(null)
    }

    val currentAccount: AccountBean? get() {
        getAccountByDataStore()?.let {
            // Null for an empty map or when the current key names no stored entry.
            if (it.accountBeans != null && !it.accountBeans!!.isEmpty()) {
                return it.accountBeans?.get(currentLoggedName)
            }
        }
        return null
    }

    fun switchAccount(to: AccountBean) {
        saveCurrentLoggedName(getUserKey(to.loginBean))
    }

    fun deleteAccount(bean: AccountBean, listener: DeleteSuccessListener? = null) {
        getAccountByDataStore()?.apply {
            accountBeans?.remove(getUserKey(bean.loginBean))
        }?.run {
            saveAccountByDataStore(this)
        }
        // Called whether or not anything was stored or removed.
        listener?.onDeleteSuc()
    }

    fun deleteCurrentAccount() {
        val accountInfo = getAccountByDataStore()
        // Removes the entry of UserManager's login info rather than currentLoggedName, and does
        // nothing without login info.
        val loginBean = UserManager.getLoginInfo() ?: return
        accountInfo?.run {
            accountBeans?.remove(getUserKey(loginBean))
            saveAccountByDataStore(this)
        }
    }

    fun isContainsAccount(username: String): Boolean {
        getAccountByDataStore()?.apply {
            accountBeans!!.values.forEach {
                // Matches on userName alone, so the same name under any merchant counts.
                if (username == it.loginBean?.userName) {
                    return true
                }
            }
        }
        return false
    }

    private fun getUserKey(bean: LoginInfo): String {
        // Plain concatenation: userName "amy" with merchantId "12" gives "amy12".
        return bean.userName + bean.merchantId
    }

    fun clearAccountInfo() {
        val accountInfo = getAccountByDataStore() ?: return
        val beanMap = accountInfo.accountBeans ?: return
        beanMap.clear()
        saveAccountByDataStore(accountInfo)
    }

    private fun getAccountByDataStore(): LoginAccountInfoBean? {
        return Gson().fromJson(
            DataStoreUtils.getSyncData(KEY_LOGIN_ACCOUNTS , ""),
            LoginAccountInfoBean::class.java)
    }

    private fun saveAccountByDataStore(data: LoginAccountInfoBean) {
        DataStoreUtils.putSyncData(KEY_LOGIN_ACCOUNTS, Gson().toJson(data))
    }

    val currentLoggedName: String
        get() = DataStoreUtils.getSyncData(KEY_LOGIN_USER_NAME, "")

    private fun saveCurrentLoggedName(loginUserName: String) {
        DataStoreUtils.putSyncData(KEY_LOGIN_USER_NAME, loginUserName)
    }

    fun interface DeleteSuccessListener {

        fun onDeleteSuc()

    }
}
