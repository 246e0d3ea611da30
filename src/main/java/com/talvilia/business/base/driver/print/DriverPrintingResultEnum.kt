/*
 * Lists driver printing outcomes, each with a private integer code from 0 to 3.
 */
package com.talvilia.business.base.driver.print

enum class DriverPrintingResultEnum(private val value: Int) {
    SUCCESS(0),
    NO_PRINTER(1),
    FAILURE(2),
    GENERATE_IMAGE_FAILURE(3),
}
