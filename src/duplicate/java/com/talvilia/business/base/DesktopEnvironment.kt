/*
 * Keeps the selected environment number (1–6) in DataStoreUtils under "env" and derives the app
 * id, the flags and the label strings from it. Every read of env goes back to storage, so derived
 * values always follow the latest saved number. switchEnvironment saves the value, which also
 * updates the host domain. It then navigates to "appMain" while popping the back stack, re-inits
 * ApiManger, closes the net-log dialog and clears login info.
 */
package com.talvilia.business.base

import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.interceptor.logging.NetLogManager
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.PopUpTo

/**
 * Describe:环境管理
 *
 */


object DesktopEnvironment {

    /**
     *
     * 环境 默认生产
     * env == 1 : 生产
     * env == 2 : 预发布
     * env == 3 : 测试
     * env == 4 : 开发（包括本地）
     * env == 5 : 测试2
     * env == 6 : 测试3
     */
    var env: Int
        get() {
            val envSet = DataStoreUtils.readIntData("env")
            fsLogger.debug("read env value = $envSet")
            // Any stored value outside 1..6 is read as 1; a stored 0 or 7, for example, counts as
            // production.
            if (envSet in 1..6)
                return envSet
            return 1
        }
        private set(value) {
            // Out-of-range values are ignored without error: nothing is saved and the host domain
            // stays the same.
            if (value in 1..6) {
                DataStoreUtils.saveSyncIntData("env", value)
                        HostConfig.updateHostUrlDomain(value)
            }
        }

    /**
     * 生产
     */
    val appId: String
        get() = if (env == 2) "com.talvilia.cashpos-win-pre"
        else "com.talvilia.cashpos-win"


    /**
     * 是否环境生产
     */
    val isProductEnv: Boolean
        get() = env == 1

    val isPreProductEnv: Boolean
        get() = env == 2


    /**
     * 是否调试
     */
    val isDebug: Boolean
        get() = env != 1


    /**
     * 是否 生产且非debug
     */
    val isProductRelease: Boolean
        get() = isProductEnv

    /**
     * Env 1 or any unmatched value gives an empty suffix, so only non-production environments add
     * text.
     */
    val envText: String
        get() {
            var envText = ""
            when (env) {
                2 -> envText = "-预发布"
                3 -> envText = "-测试"
                4 -> envText = "-开发"
                5 -> envText = "-测试2"
                6 -> envText = "-测试3"
            }
            return envText
        }

    val envStr: String
        get() {
            return getEnvStr(env)
        }

    /**
     * Unknown numbers fall back to the production label, the same as 1.
     */
    fun getEnvStr(env: Int): String {
        return when (env) {
            2 -> "预发布环境"
            3 -> "测试环境"
            4 -> "开发环境"
            5 -> "测试环境2"
            6 -> "测试环境3"
            1 -> "生产环境"
            else -> "生产环境"
        }
    }

    /*
    * 切换环境
    * */
    fun switchEnvironment(env: Int) {
        DesktopEnvironment.env = env

        FSNavigatorManager.navigator.navigate(
            "appMain",
            NavOptions(popUpTo = PopUpTo("", true))
        )

        // This runs after the setter has already called HostConfig.updateHostUrlDomain with the
        // new value.
        ApiManger.INSTANCE.init()
        if (NetLogManager.isDialogShowing) {
            NetLogManager.dismissNetLogDialog()
        }
        UserManager.clearLoginInfoSync()
    }
}
