/*
 * A serializable pair of smid and invite code, both null by default.
 */
package com.calsaren.bean

import java.io.Serializable

class FriendInviteMenuData(
    var smid: String? = null,
    var inviteCode: String? = null
) : Serializable
