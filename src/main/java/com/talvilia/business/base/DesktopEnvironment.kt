/*
 * Picks the server environment, numbered 1 to 6, from a stored integer and derives the app id,
 * environment flags and display labels from it. A read falls back to 1, the production
 * environment, when the stored value is out of range or the read throws. Switching stores the new
 * number, updates the host domain, navigates to appMain, re-initialises the API manager, closes
 * any open network log dialog and clears login info.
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

object DesktopEnvironment {

    /**
     * 当前环境值（1~6），读取失败或越界时为生产环境
     */
    val env: Int
        get() {
            // Nothing is cached: each access reads the store again, and a stored 7 or 0 reads as
            // 1.
            return try {
                val envSet: Int = DataStoreUtils.readIntData("env", 1)
                fsLogger.debug("read env value = $envSet")
                if (envSet in 1..6) {
                    envSet
                } else {
                    1
                }
            } catch (e: Exception) {
                1
            }
        }

    private fun setEnv(envSet: Int) {
        // Out-of-range values are ignored, leaving both the stored value and the host domain
        // unchanged.
        if (envSet in 1..6) {
            DataStoreUtils.saveSyncIntData("env", envSet)
            HostConfig.updateHostUrlDomain(envSet)
        }
    }

    val appId: String
        get() = if (this.env == 2) "com.talvilia.cashpos-win-pre" else "com.talvilia.cashpos-win"

    /**
     * 是否是生产环境
     */
    val isProductEnv: Boolean
        get() = this.env == 1

    val isPreProductEnv: Boolean
        get() = this.env == 2

    /**
     * 是否是非生产环境
     */
    val isDebug: Boolean
        get() = !isProductEnv

    val isProductRelease: Boolean
        get() = isProductEnv

    val envText: String
        get() {
            var envText = ""
            // Production and any unlisted value leave the suffix empty; only 2 to 6 add one.
            when (env) {
                2 -> {
                    envText = "-预发布"
                }

                3 -> {
                    envText = "-测试"
                }

                4 -> {
                    envText = "-开发"
                }

                5 -> {
                    envText = "-测试2"
                }

                6 -> {
                    envText = "-测试3"
                }

            }
            return envText
        }

    val envStr: String
        get() = this.getEnvStr(this.env)


    /**
     * Unlike envText, any value outside 2 to 6 gets the production label here, so 7 gives 生产环境.
     */
    fun getEnvStr(env: Int): String {
        var envText = ""
        when (env) {
            2 -> {
                envText = "预发布环境"
            }

            3 -> {
                envText = "测试环境"
            }

            4 -> {
                envText = "开发环境"
            }

            5 -> {
                envText = "测试环境2"
            }

            6 -> {
                envText = "测试环境3"
            }

            else -> {
                envText = "生产环境"
            }
        }
        return envText
    }

    fun switchEnvironment(env: Int) {
        this.setEnv(env)
        FSNavigatorManager.navigator.navigate("appMain", NavOptions(popUpTo = PopUpTo("", true)))
        // Runs after setEnv, so the API manager is set up after the host domain has changed.
        ApiManger.INSTANCE.init()
        if(NetLogManager.isDialogShowing()){
            NetLogManager.dismissNetLogDialog()
        }
        UserManager.clearLoginInfoSync()
    }
}
