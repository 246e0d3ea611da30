/*
 * The alignment, weight and size choices a PrintItem carries, defaulting to left, normal and
 * normal.
 */
package com.talvilia.printer.migration

enum class Align { left, center, right }

enum class Bold { normal, bold }

/** normal: plain size; smaller: the printer's small font; middle: double height; large: double width and height. */
enum class Fontsize { normal, middle, large, smaller }
