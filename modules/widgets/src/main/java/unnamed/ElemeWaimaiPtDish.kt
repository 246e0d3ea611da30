package unnamed

/** A dish of the Eleme platform, as the getElemePtDishList endpoint lists it. */
data class ElemeWaimaiPtDish(
    val id: String = "",
    val name: String = "",
)

/** The answer of getElemePtDishList: the shop's Eleme platform dishes. */
data class ElemeWaimaiPtDishListBean(
    val ptDishList: ArrayList<ElemeWaimaiPtDish> = arrayListOf(),
)
