package com.dravovio.app.bean

/** The signed-in user's account record with its session tokens. */
class User {
    var token: String? = null
    var refreshToken: String? = null
}
