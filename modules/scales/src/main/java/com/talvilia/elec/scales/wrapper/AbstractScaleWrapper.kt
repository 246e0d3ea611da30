/*
 * Converts a weight in kilograms into the data frame of the brand given at construction;
 * ScaleManager calls frame on each reading.
 */
package com.talvilia.elec.scales.wrapper

import com.talvilia.elec.scales.ScaleGrand

/** A scale driver: turns the weight the scale reads into its brand's data frames for the listeners. */
abstract class AbstractScaleWrapper(val grand: ScaleGrand) {

    /** Every method is optional. */
    interface ScaleListener {
        /** The scale is opened on [portName] (null or empty: none found). */
        fun onOpened(portName: String?) {}

        fun onConnectStateChanged(connected: Boolean) {}

        /** A data frame from the scale, as the brand sends it. */
        fun onObtain(weight: String?) {}

        /** The same frame, for the listeners that take it under this name. */
        fun onWeightChanged(weight: String?) {}
    }

    /** The frame [grand] sends for [kilograms]. */
    fun frame(kilograms: Double): String = when (grand) {
        // Locale.ROOT keeps the dot as the decimal separator; %06.3f pads to six characters, so 0
        // kg gives 00.000.
        ScaleGrand.DJ -> "ST,GS,%06.3f,kg".format(java.util.Locale.ROOT, kilograms)
        // Rounded to whole grams: 0.3456 kg gives 346.
        ScaleGrand.DH -> Math.round(kilograms * 1000).toString()
    }
}
