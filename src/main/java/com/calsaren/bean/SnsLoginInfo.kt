/*
 * Social login details with a type required at construction; toString prints token, id and email,
 * but not type.
 */
package com.calsaren.bean

import java.io.Serializable

class SnsLoginInfo(var type: String) : Serializable {
    var token: String? = null
    var email: String? = null
    var id: String? = null
    override fun toString(): String {
        return "token : $token, id : $id, email : $email"
    }

}
