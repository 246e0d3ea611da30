/*
 * Holds one flavor group as five nullable fields. They can be set directly or through a fluent
 * chain started by builder(). Each chained setter writes one field on the same object and returns
 * it, so build() ends the chain without making a copy.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

class FlavorGroupDTO : Serializable {
    var flavorGroupId: Int? = null
    var flavorName: String? = null
    var isMulti: Int? = null
    var isMust: Int? = null
    var maxFlavor: Int? = null

    fun flavorGroupId(flavorGroupId: Int?): FlavorGroupDTO {
        this.flavorGroupId = flavorGroupId
        return this
    }

    fun isMulti(isMulti: Int?): FlavorGroupDTO {
        this.isMulti = isMulti
        return this
    }

    fun isMust(isMust: Int?): FlavorGroupDTO {
        this.isMust = isMust
        return this
    }

    fun maxFlavor(maxFlavor: Int?): FlavorGroupDTO {
        this.maxFlavor = maxFlavor
        return this
    }

    fun flavorName(flavorName: String?): FlavorGroupDTO {
        this.flavorName = flavorName
        return this
    }

    /**
     * Returns this same instance, so later setter calls still change an object that has already
     * been built.
     */
    fun build(): FlavorGroupDTO {
        return this
    }

    /**
     * Null fields print as null, and a null flavorName prints as 'null' inside its quotes.
     */
    override fun toString(): String {
        return "FlavorGroupDTO{" +
                "flavorGroupId=" + flavorGroupId +
                ", flavorName='" + flavorName + '\'' +
                ", isMulti=" + isMulti +
                ", isMust=" + isMust +
                ", maxFlavor=" + maxFlavor +
                '}'
    }

    companion object {
        fun builder(): FlavorGroupDTO {
            return FlavorGroupDTO()
        }
    }
}
