/*
 * Shows an update prompt driven by UpdateManager's state and opens download links in the system
 * browser. UpdateView draws a dialog only while UpdateManager.isShowUpdateDialog is true and
 * versionBean is non-null. It compares the running versionCode with the bean's minVer and maxVer
 * to choose a forced, optional or up-to-date mode, and that mode sets the title, the description,
 * both button labels and their click actions. The download buttons pass the bean's packagePath to
 * goToBrowser, which parses it as a URI and hands it to java.awt.Desktop.
 */
package com.talvilia.business.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.theme
import com.talvilia.views.toast.ToastManager

import java.awt.Desktop
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import kotlin.system.exitProcess

/**
 * Parse and browse errors are printed and swallowed, so the caller gets no signal of failure. A
 * malformed URL leaves address null, and browse is then skipped.
 */
fun goToBrowser(url: String){
    if (Desktop.isDesktopSupported()) {
        val desktop = Desktop.getDesktop()
        var address: URI? = null
        try {
            address = URI(url)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        try {
            if (address != null) desktop.browse(address)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    } else {
        // The toast is shown only when the platform has no Desktop support, not when parsing or
        // browsing fails.
        ToastManager.showToast("浏览器不支持")
    }
}

@Composable
fun BoxScope.UpdateView(){
    // 更新view
    if (UpdateManager.isShowUpdateDialog){
        // A null versionBean draws nothing even when the flag is set. The empty onDismissRequest
        // means an outside click or the back action does not close the dialog, so only the buttons
        // act.
        UpdateManager.versionBean?.also { bean ->
            Dialog(
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                ),
                onDismissRequest = {}
            ) {
                // Strict comparisons pick the mode. With versionCode 5: minVer 6 gives true
                // (forced); minVer 3 and maxVer 8 give false (optional); maxVer 5 gives null,
                // which means no update.
                val forceUpdates = when{
                    UpdateManager.versionCode < bean.minVer -> true
                    UpdateManager.versionCode < bean.maxVer -> false
                    else -> null
                }
                Column(
                    modifier = Modifier.wrapContentHeight()
                        .width(360.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .padding(top = 30.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null forceUpdates is the up-to-date mode, so the version number appears
                    // only when an update exists.
                    Text(if (forceUpdates != null) "安装新版本（${bean.appVersion}）" else "当前版本为最新版本", fontSize = 19.sp, color = Color.Black)
                    Spacer(Modifier.height(15.dp))
                    // The description shows only for an update, and a null description shows as
                    // empty text.
                    if (forceUpdates != null){
                        Text(
                            bean.appVerionDesc ?: "",
                            fontSize = 17.sp,
                        )
                    }
                    Spacer(Modifier.height(15.dp))

                    Divider()

                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // The left label follows the mode in the order forced, optional, none.
                        Text(if (forceUpdates == true) "退出程序" else if (forceUpdates == false)  "下次再说" else "取消",
                            Modifier
                                .height(60.dp)
                                .weight(1f)
                                .background(Color.White, RoundedCornerShape(5.dp))
                                .clickable {
                                    // In forced mode exitProcess ends the JVM, so doNext and
                                    // clearAppVersionInfo never run. Otherwise doNext runs before
                                    // clearAppVersionInfo.
                                    if (forceUpdates == true) exitProcess(0)
                                    UpdateManager.doNext()
                                    UpdateManager.clearAppVersionInfo()
                                },
                            fontSize = 19.sp,
                            color = Color.AHEX_FF333333,
                            textAlign = TextAlign.Center,
                            lineHeight = 40.sp,
                        )

                        Text(if (forceUpdates == true) "立即下载" else if (forceUpdates == false)  "立即更新" else "知道了",
                            Modifier
                                .height(60.dp)
                                .weight(1f)
                                .background(Color.theme, RoundedCornerShape(5.dp))
                                .clickable {
                                    // Both update modes open packagePath, and a null path becomes
                                    // an empty string. The up-to-date mode only calls
                                    // clearAppVersionInfo and, unlike the left button, skips
                                    // doNext.
                                    when (forceUpdates) {
                                        //安装
                                        true -> goToBrowser(bean.packagePath ?: "")
                                        false -> goToBrowser(bean.packagePath ?: "")
                                        else -> {
                                            UpdateManager.clearAppVersionInfo()
                                        }
                                    }
                                },
                            fontSize = 19.sp,
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            lineHeight = 40.sp,
                        )
                    }
                }
            }
        }
    }
}
