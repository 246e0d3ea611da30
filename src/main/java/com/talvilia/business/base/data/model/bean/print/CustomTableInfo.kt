/*
 * Groups a region's name and id with its list of table details, and is Serializable.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable
import java.util.ArrayList

data class CustomTableInfo(
    val regionalName: String,
    val regionalId: Int,
    val customTableInfoDetails: ArrayList<CustomTableInfoDetail>
) : Serializable
