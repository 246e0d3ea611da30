/*
 * Wraps one Printable and its PageFormat as a one-page document for a print job.
 */
package com.talvilia.business.base.driver.print.note

import java.awt.print.PageFormat
import java.awt.print.Pageable
import java.awt.print.Printable

/**
 * 单页的打印文档：一张小票图片对应一页
 */
class ImagePageable(
    private val printable: Printable,
    private val pageFormat: PageFormat,
) : Pageable {

    /**
     * Every index gets the same format and printable, so the page count of 1 is what limits
     * printing.
     */
    override fun getNumberOfPages(): Int = 1

    override fun getPageFormat(pageIndex: Int): PageFormat = pageFormat

    override fun getPrintable(pageIndex: Int): Printable = printable
}
