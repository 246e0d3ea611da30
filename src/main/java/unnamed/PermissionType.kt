/*
 * Maps each permission-gated menu to a display name and a numeric id, which permissionClick and
 * permissionCheck look up in a PermissionRsp. A sub-action's id is its parent menu's id followed
 * by two digits. For example, REFUND_ORDER 4010301 sits under ORDER 40103, and MAN_ROUND_DOWN
 * 4011101 sits under CHECKOUT 40111.
 */
package unnamed

enum class PermissionType(val menuName: String, val menuId: Int) {

    MAIN("首页", 40100),
    //桌台
    TABLE("桌台", 40101),
    TAKE_ORDER("接单", 40102),
    ORDER("订单", 40103),
    REFUND_ORDER("退单", 4010301),
    PART_REFUND_ORDER("部分退单", 4010303),
    BACK_ORDER("反结账", 4010302),

    CATERING("点餐", 40104),
    DISCOUNT("菜品减免/打折", 4010401),
    GIVE_DISH("赠菜", 4010402),
    REFUND_DISH("退菜", 4010403),
    CHANGE_PRICE("修改价格", 4010404),

    SELL_OUT("沽清", 40105),
    MEMBER("会员", 40106),
    HANDINGOFF("交班", 40107),
    REPORT("报表", 40108),
    SETTING("设置", 40109),
    PRINTER("打印", 40110),
    CHECKOUT("结账", 40111),
    MAN_ROUND_DOWN("手动抹零", 4011101),
    ON_CREDIT("挂账", 40112),
    DEPOSIT("订金", 40113),
    QUEUE_CALL_NUMBER("排队", 40114),

    //会员
    MEMBER_CARD_BIND("实体卡绑定", 4010601),
    MEMBER_CARD_UNBIND("实体卡解绑", 4010602),
    MEMBER_CARD_CHANGE("实体卡换卡", 4010603),

    /**
     * Although it is declared apart from CHECKOUT, the 40111 prefix still places it under that
     * menu; declaration order only affects iteration over entries.
     */
    WHOLE_ORDER_DISCOUNT("整单打折/减免", 4011102),
    FREE_ORDER("免单", 4011103),




    //桌台
    OPEN_TABLE("开台", 4010101),
    UNION_TABLE("联台/取消联台", 4010102),
    TURN_TABLE("转台", 4010103),
    MERGE_TABLE("并台", 4010104),

    //点餐
    ADD_MEAL("点菜", 4010405),
    ORDER_MEAL("下单", 4010406),
    CANCEL_ORDER("撤单", 4010407),
    CANCEL_TABLE("撤台", 4010408),
    TURN_DISH("转菜", 4010409),
    ROW_DISH("划菜", 4010410);



    companion object {
        /**
         * Matches the name exactly and returns null when no entry has it.
         */
        fun findByMenuName(type: String): PermissionType? {
            return entries.find { it.menuName == type }
        }
    }
}
