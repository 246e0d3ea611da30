/*
 * A serializable permission node with an id, a parent id and nested children.
 */
package unnamed

import java.io.Serializable

data class PermissionBean(
    val id: Int,
    val parentId: Int,
    val children: ArrayList<PermissionBean>
) : Serializable
