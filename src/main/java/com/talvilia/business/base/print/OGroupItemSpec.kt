/*
 * Holds a nullable name and value, compared by value as a data class.
 */
package com.talvilia.business.base.print

data class OGroupItemSpec(
        val name: String?,
        val value: String?)
