/*
 * Masks phone numbers and passwords for display.
 */
package com.talvilia.business.member.utils

/**
 * 类说明：关于字符串处理的类
 */
object StringUtil {

    /**
     * 手机号脱敏，保留前三位和第八位之后的内容，中间替换为****
     *
     */
    fun getCodePhone(phone:String?):String{
        var txt : String = ""
        // Input shorter than 11 characters yields an empty string; "13812345678" keeps "138" and
        // everything from index 7, giving "138****5678".
        if(phone == null || phone.length <= 0 || phone.length < 11){
          return txt
        }
        val start = phone.substring(0,3)
        val end = phone.substring(7)

        txt = "$start****$end"
        return txt
    }


    /**
     * 密码转换
     */
    fun toPassword(password:String?, defaultValue:String? = "" ):String{

        if(password == null || password.isEmpty()){
            return defaultValue?:""
        }

        val pwdBuilder = StringBuilder()
        // Writes one dot per character, so the mask still shows the password's length.
        for( i in 1..password.length){
             pwdBuilder.append("·");
        }

        return  pwdBuilder.toString()
    }

}
