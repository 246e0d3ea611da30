/*
 * Holds a scale's name, model and id as mutable strings with defaults.
 */
package com.talvilia.business.base.data.model.bean

data class ElectricScale(
    var scaleName: String="",
    var scaleModel:String="",
    var scaleId:String="",

    )
