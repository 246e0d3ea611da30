/*
 * Three singleton choices; data object toString prints each name.
 */
package unnamed

sealed interface TableOperationTextType {
    data object First : TableOperationTextType

    data object Second : TableOperationTextType

    data object Both : TableOperationTextType
}
