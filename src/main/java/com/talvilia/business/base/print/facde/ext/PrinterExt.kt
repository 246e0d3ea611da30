/*
 * Maps a printer status code to a display color and a Chinese status label for the UI, taking
 * either a Printer's statusCode or a bare Int. Only the DISCONNECT, CONNECT and DISABLE keys of
 * PrinterStatus are recognized. Any other code, and a null statusCode, falls back to the grey
 * 0xFFCCCCCC and the 已断开 (disconnected) label.
 */
package com.talvilia.business.base.print.facde.ext

import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.config.greenColor
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

object PrinterExt {

    fun getBgByStatus(printer: Printer): Color {
        // A null statusCode is handled before the when, so it gets the same grey fallback as an
        // unknown code.
        return if (printer.statusCode != null) {
            when (printer.statusCode) {
                PrinterStatus.DISCONNECT.key -> {
                    Color(0xFFCCCCCC)
                }
                PrinterStatus.CONNECT.key -> {
                    greenColor
                }
                PrinterStatus.DISABLE.key -> {
                    Color.Red
                }
                else -> {
                    Color(0xFFCCCCCC)
                }
            }
        } else {
            Color(0xFFCCCCCC)
        }
    }

    fun getTitleByStatus(printer: Printer): String {
        // statusCode may be null here; null matches no key and drops to the else branch, which
        // gives the same label as DISCONNECT.
        return when (printer.statusCode) {
            PrinterStatus.DISCONNECT.key -> {
                "已断开"
            }
            PrinterStatus.CONNECT.key -> {
                "已连接"
            }
            PrinterStatus.DISABLE.key -> {
                "已停用"
            }
            else -> {
                "已断开"
            }
        }
    }

    fun getTitleByStatusCode(statusCode: Int): String {
        return when (statusCode) {
            PrinterStatus.DISCONNECT.key -> {
                "已断开"
            }
            PrinterStatus.CONNECT.key -> {
                "已连接"
            }
            PrinterStatus.DISABLE.key -> {
                "已停用"
            }
            else -> {
                "已断开"
            }
        }
    }

    /**
     * Gives the same colors as getBgByStatus; for example PrinterStatus.CONNECT.key gives
     * greenColor and DISABLE gives Color.Red.
     */
    fun getBgByStatusCode(statusCode: Int): Color {
        return when (statusCode) {
            PrinterStatus.DISCONNECT.key -> {
                Color(0xFFCCCCCC)
            }
            PrinterStatus.CONNECT.key -> {
                greenColor
            }
            PrinterStatus.DISABLE.key -> {
                Color.Red
            }
            else -> {
                Color(0xFFCCCCCC)
            }
        }
    }
}
