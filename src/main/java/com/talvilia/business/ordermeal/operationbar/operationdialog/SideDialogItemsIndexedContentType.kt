/*
 * Content-type lambda that returns null for every index, so all side items share one content type.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

internal class SideDialogItemsIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
