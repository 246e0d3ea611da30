/*
 * Fetches push settings through the view model, then stores the printer port's local IP address
 * and a fixed version code in Repository.
 */
package com.talvilia.business.home

import com.talvilia.business.base.repository.Repository
import com.talvilia.printer.jna.PrinterJNA
import unnamed.HomeViewModel

internal fun repositorySetup(viewModel: HomeViewModel) {
    viewModel.getPushSetting()
    Repository.localIpAddress = PrinterJNA.CommPort.getInstance().localIPAddress
    Repository.versionCode = "2106001"
}
