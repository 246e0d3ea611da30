/*
 * Read-only pair of a mutable print-data list and a language flag.
 */
package com.talvilia.business.base.driver.print.basic

class DriverPrintBean(
    val printList: ArrayList<DriverPrintData>,
    /**
     * 是否包含维吾尔语
     */
    val isContainsUyghur: Boolean,
)
