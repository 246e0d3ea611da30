package com.talvilia.business.print.manage.page

class StallGridItemType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share no content type
        items[index]
        return null
    }
}
