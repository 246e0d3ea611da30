/*
 * Fetches push settings first, then stores the printer comm port's local IP address and a fixed
 * version code in Repository, and logs that code.
 */
package com.talvilia.business.home

import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import com.talvilia.printer.jna.PrinterJNA
import unnamed.HomeViewModel

suspend fun initializeApp(viewModel: HomeViewModel) {
    // 初始化设置, 初始化本地IP, 记录版本号
    viewModel.getPushSetting()
    Repository.setLocalIpAddress(PrinterJNA.CommPort.getInstance().localIPAddress)
    // Fixed string; the same value is saved to Repository and printed in the log banner below.
    val versionCode = "2337001"
    Repository.setVersionCode(versionCode)
    fsLogger.debug("\n" + "-------------" + "当前码上餐厅版本" + "---------------" + "\n" + versionCode + "\n")
}
