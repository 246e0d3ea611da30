/*
 * Asks the print push service for a test print.
 */
package com.talvilia.business.facade.router

import com.talvilia.localservice.service.PrintPushService

internal suspend fun testPrintAction() {
    PrintPushService.testPrint()
}
