/*
 * Holds a list of items with a total count; serialization needs serializable items.
 */
package com.talvilia.business.base.print.history

import java.io.Serializable
import java.util.ArrayList

data class PrintTaskDataPageBean<T>(
    val list: ArrayList<T>, val totalCount: Int
) : Serializable
