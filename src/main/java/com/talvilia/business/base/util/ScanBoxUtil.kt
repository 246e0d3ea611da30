/*
 * Turns a buffered sequence of scanner key codes into the text they type, mapping each key through
 * a US-style layout where Shift changes only the next key. handleKeyCodes walks the caller's list
 * in order and passes each code, with the Shift flag left by the previous code, to keyCodeToChar.
 * It joins the pieces and then empties the list, so the same list can collect the next scan.
 * keyCodeToChar keeps no state and can be called on its own.
 */
package com.talvilia.business.base.util

import androidx.compose.ui.input.key.Key

object ScanBoxUtil {

    /**
     * Consumes the given list and returns the typed text; an empty list gives "".
     */
    fun handleKeyCodes(scannedCodes: MutableList<Long>):String{
        val result = StringBuilder()
        var shiftPressed = false
        // The Shift key that counts is chosen once for the whole list. If any left Shift is
        // present, right Shift codes do not act as modifiers, and they produce no text either;
        // otherwise only right Shift sets the flag.
        val isLeft = scannedCodes.contains(Key.ShiftLeft.keyCode)
        scannedCodes.forEach { keycode ->
            result.append(keyCodeToChar(keycode,shiftPressed))
            // The flag is recomputed at every step, so Shift never carries past one key:
            // [ShiftLeft, A, B] uppercases only A.
            shiftPressed = if (isLeft) {
                keycode == Key.ShiftLeft.keyCode // 检查当前键是否是左Shift键
            } else {
                keycode == Key.ShiftRight.keyCode // 检查当前键是否是右Shift键
            }
        }
        // Prints the decoded scan text to standard output on every call.
        println("handleKeyCodes result:$result")

        // Clearing changes the caller's list, so callers that need the raw codes later must copy
        // them before this call.
        scannedCodes.clear()

        return result.toString()
    }


    // 将KeyCode转换为对应的字符（考虑Shift状态）
    fun keyCodeToChar(keyCode: Long, isShiftPressed: Boolean): String {
        // Any code not matched below, including right Shift and other control keys, yields ""
        // instead of failing, so unknown keys simply vanish from the result.
        return when (keyCode) {
            // Left Shift adds no text; its only effect is the flag that handleKeyCodes sets for
            // the following key.
            Key.ShiftLeft.keyCode,
                -> {
                ""
            }
            // 字母和数字大写逻辑
            Key.A.keyCode -> if (isShiftPressed) "A" else "a"
            Key.B.keyCode -> if (isShiftPressed) "B" else "b"
            Key.C.keyCode -> if (isShiftPressed) "C" else "c"
            Key.D.keyCode -> if (isShiftPressed) "D" else "d"
            Key.E.keyCode -> if (isShiftPressed) "E" else "e"
            Key.F.keyCode -> if (isShiftPressed) "F" else "f"
            Key.G.keyCode -> if (isShiftPressed) "G" else "g"
            Key.H.keyCode -> if (isShiftPressed) "H" else "h"
            Key.I.keyCode -> if (isShiftPressed) "I" else "i"
            Key.J.keyCode -> if (isShiftPressed) "J" else "j"
            Key.K.keyCode -> if (isShiftPressed) "K" else "k"
            Key.L.keyCode -> if (isShiftPressed) "L" else "l"
            Key.M.keyCode -> if (isShiftPressed) "M" else "m"
            Key.N.keyCode -> if (isShiftPressed) "N" else "n"
            Key.O.keyCode -> if (isShiftPressed) "O" else "o"
            Key.P.keyCode -> if (isShiftPressed) "P" else "p"
            Key.Q.keyCode -> if (isShiftPressed) "Q" else "q"
            Key.R.keyCode -> if (isShiftPressed) "R" else "r"
            Key.S.keyCode -> if (isShiftPressed) "S" else "s"
            Key.T.keyCode -> if (isShiftPressed) "T" else "t"
            Key.U.keyCode -> if (isShiftPressed) "U" else "u"
            Key.V.keyCode -> if (isShiftPressed) "V" else "v"
            Key.W.keyCode -> if (isShiftPressed) "W" else "w"
            Key.X.keyCode -> if (isShiftPressed) "X" else "x"
            Key.Y.keyCode -> if (isShiftPressed) "Y" else "y"
            Key.Z.keyCode -> if (isShiftPressed) "Z" else "z"

            // 数字和符号逻辑（按 Shift 时切换）
            Key.One.keyCode -> if (isShiftPressed) "!" else "1"
            // Number-pad digits map exactly like the top-row digits, including the shifted symbol.
            Key.NumPad1.keyCode -> if (isShiftPressed) "!" else "1"

            Key.Two.keyCode -> if (isShiftPressed) "@" else "2"
            Key.NumPad2.keyCode -> if (isShiftPressed) "@" else "2"

            Key.Three.keyCode -> if (isShiftPressed) "#" else "3"
            Key.NumPad3.keyCode -> if (isShiftPressed) "#" else "3"

            Key.Four.keyCode -> if (isShiftPressed) "$" else "4"
            Key.NumPad4.keyCode -> if (isShiftPressed) "$" else "4"

            Key.Five.keyCode -> if (isShiftPressed) "%" else "5"
            Key.NumPad5.keyCode -> if (isShiftPressed) "%" else "5"

            Key.Six.keyCode -> if (isShiftPressed) "^" else "6"
            Key.NumPad6.keyCode -> if (isShiftPressed) "^" else "6"

            Key.Seven.keyCode -> if (isShiftPressed) "&" else "7"
            Key.NumPad7.keyCode -> if (isShiftPressed) "&" else "7"

            Key.Eight.keyCode -> if (isShiftPressed) "*" else "8"
            Key.NumPad8.keyCode -> if (isShiftPressed) "*" else "8"

            Key.Nine.keyCode -> if (isShiftPressed) "(" else "9"
            Key.NumPad9.keyCode -> if (isShiftPressed) "(" else "9"

            Key.Zero.keyCode -> if (isShiftPressed) ")" else "0"
            Key.NumPad0.keyCode -> if (isShiftPressed) ")" else "0"

            Key.Minus.keyCode -> if (isShiftPressed) "_" else "-"
            Key.Equals.keyCode -> if (isShiftPressed) "+" else "="

            // 标点符号逻辑
            Key.LeftBracket.keyCode -> if (isShiftPressed) "{" else "["
            Key.RightBracket.keyCode -> if (isShiftPressed) "}" else "]"
            // The unshifted result is a single backslash character; the doubled backslash is the
            // Kotlin string escape.
            Key.Backslash.keyCode -> if (isShiftPressed) "|" else "\\"
            Key.Semicolon.keyCode -> if (isShiftPressed) ":" else ";"
            Key.Apostrophe.keyCode -> if (isShiftPressed) "\"" else "'"
            Key.Grave.keyCode -> if (isShiftPressed) "~" else "`"
            Key.Comma.keyCode -> if (isShiftPressed) "<" else ","
            Key.Period.keyCode -> if (isShiftPressed) ">" else "."
            Key.Slash.keyCode -> if (isShiftPressed) "?" else "/"

            else -> "" // 其他未映射的键
        }
    }
}
