/*
 * A closed set of keypad events, so a when over them needs no else branch.
 */
package unnamed

/** A press on a numeric keypad: a digit or the dot ([Num.numText]), delete one, or clear all. */
sealed class NumKeyBoardClickEvent {
    data class Num(val numText: String) : NumKeyBoardClickEvent()
    data object Delete : NumKeyBoardClickEvent()
    data object Clear : NumKeyBoardClickEvent()
}
