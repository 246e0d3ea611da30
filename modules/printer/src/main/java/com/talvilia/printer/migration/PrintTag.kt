/*
 * Collects a label's print items, in print order, in a mutable list.
 */
package com.talvilia.printer.migration

/** One label: the lines printed on it. */
class PrintTag {
    val printItems: MutableList<PrintItem> = mutableListOf()
}
