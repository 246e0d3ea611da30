/*
 * Names the brands whose frame format AbstractScaleWrapper.frame writes.
 */
package com.talvilia.elec.scales

/** The scale brands: DJ (Dingjian) sends comma-separated frames with the weight in kg third, DH (Dahua) grams. */
enum class ScaleGrand {
    DJ, DH
}
