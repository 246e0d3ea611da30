/*
 * Bundles a kitchen receipt, a redo flag and a printer, all set once in the constructor.
 */
package com.talvilia.business.base.print.template.bean

import com.talvilia.business.base.print.KitchenReceipt
import com.talvilia.printer.migration.entity.Printer

class PrintMenuData(val kitchenReceipt: KitchenReceipt, val redo:Boolean, val printer: Printer)
