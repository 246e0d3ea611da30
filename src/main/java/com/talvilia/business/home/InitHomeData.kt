/*
 * Prepares home data in order. It awaits the push settings, then stores the local IP address and
 * the build's version code in `Repository` and logs that code.
 */
package com.talvilia.business.home

import com.talvilia.business.base.repository.Repository
import com.talvilia.home.BuildConfig
import com.talvilia.logging.fsLogger
import com.talvilia.printer.jna.PrinterJNA
import unnamed.HomeViewModel

suspend fun HomeViewModel.initHomeData() {
  getPushSetting()
  Repository.localIpAddress = PrinterJNA.CommPort.instance.getLocalIPAddress()

  val versionCode = BuildConfig.VERSION_CODE
  Repository.versionCode = versionCode
  fsLogger.debug("\n-------------当前码上餐厅版本---------------\n$versionCode\n")
}
