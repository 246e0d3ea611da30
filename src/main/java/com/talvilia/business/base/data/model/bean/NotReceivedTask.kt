/*
 * Holds the ids of tasks not yet received, as Long values.
 */
package com.talvilia.business.base.data.model.bean

data class NotReceivedTask(val notReceivedTaskIds: List<Long>)
