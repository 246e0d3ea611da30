/*
 * Maps nullable string keys to Boolean flags, starting with an empty map.
 */
package com.talvilia.business.base

data class AccountRememberPwdSetting(val accountRememberPwdSettingList: HashMap<String?, Boolean> = HashMap()) {
}
