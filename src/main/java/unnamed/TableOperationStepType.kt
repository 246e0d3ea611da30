/*
 * Four fixed step kinds; sealed, so a when over them can be exhaustive.
 */
package unnamed

sealed class TableOperationStepType {
    data object In : TableOperationStepType()

    data object Out : TableOperationStepType()

    // 并台
    data object Union : TableOperationStepType()

    // 空状态
    data object Null : TableOperationStepType()
}
