/*
 * Wraps a nullable list of permission trees. sortData must run before contains, because contains
 * scans only the list itself and never descends into children.
 */
package unnamed

import java.io.Serializable

data class PermissionRsp(var data: ArrayList<PermissionBean>?) : Serializable{
    fun sortData() {
        val newData = ArrayList<PermissionBean>()
        data?.let { oneList ->
            oneList.forEach { oneLevel ->
                if (oneLevel.children.size > 0){
                    oneLevel.children.forEach { twoLevel->
                        newData.add(twoLevel)
                        if (twoLevel.children.size > 0){
                            twoLevel.children.forEach { threeLevel->
                                newData.add(threeLevel)
                            }
                        }
                    }
                }
            }
        }
        // The nodes are appended after the roots, so a second call adds them again; nodes below
        // the third level are never added.
        data?.addAll(newData)
    }

    fun contains(id : Int) : Boolean {
        data?.forEach {
            if (it.id == id) {
                return true
            }
        }
        return false
    }
}
