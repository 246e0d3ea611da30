/*
 * Pairs an integer sequence number with a mutable list of Table objects as one serializable value.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Table
import java.io.Serializable

/**
 * Serializing this object succeeds only if every Table in unionList is Serializable too.
 */
data class UnionTableBean(var seq: Int, var unionList: ArrayList<Table>) : Serializable
