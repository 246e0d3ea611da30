/*
 * Holds an app's version and upgrade settings and implements java.io.Serializable. Two integer
 * flags are read as booleans: isUpdate is true only when updateFlag is 1, and isShowPop only when
 * upgradeConfig is 1. Any other value, including the default 0, reads as false.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

class VersionBean : Serializable {

    private var appName: String? = null
    var appVersion: String? = null
    var minVer: Int = 0
    var maxVer: Int = 0
    var appVerionDesc: String? = null
    var packagePath: String? = null
    /**
     * Private with only a setter, so callers read it through isUpdate.
     */
    private var updateFlag: Int = 0
    var upgradeConfig: Int = 0

    fun setUpdateFlag(updateFlag: Int) {
        this.updateFlag = updateFlag
    }

    val isUpdate: Boolean
        get() = updateFlag == 1

    val isShowPop: Boolean
        get() = upgradeConfig == 1

    /**
     * upgradeConfig is left out of this text.
     */
    override fun toString(): String {
        return "VersionBean{" +
                "appName='" + appName + '\''.toString() +
                ", appVersion='" + appVersion + '\''.toString() +
                ", minVer=" + minVer +
                ", maxVer=" + maxVer +
                ", appVerionDesc='" + appVerionDesc + '\''.toString() +
                ", packagePath='" + packagePath + '\''.toString() +
                ", updateFlag=" + updateFlag +
                '}'.toString()
    }
}
