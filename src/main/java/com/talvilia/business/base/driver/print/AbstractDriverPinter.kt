/*
 * Gives subclasses a way to find an installed print service by exact name. It scans every service
 * the system reports and returns the first match, or null.
 */
package com.talvilia.business.base.driver.print

import javax.print.PrintService
import javax.print.PrintServiceLookup

abstract class AbstractDriverPinter {

    protected fun findPrintService(printerName: String?): PrintService? {
        var serviceArray = PrintServiceLookup.lookupPrintServices(null, null)
        if (serviceArray != null) {
            for (service in serviceArray) {
                val name = service.name
                if (name.equals(printerName!!)) {
                    return service;
                }
            }
        }
        return null;
    }
}
