/*
 * Pairs a mutable total count of turn logs with a list of log items.
 */
package com.talvilia.business.base.data.model.bean.changeWork

import java.io.Serializable

data class TurnLog(var totalCount: Int, var list: List<TurnLogItem>) : Serializable
