// Stand-in for a sign-in service's message handler: keeps what it was handed.
package com.google.android.gms.internal.firebase_auth_api

import events.EventMessage

class w8_2 {
    var handed: List<Any>? = null

    fun U(message: EventMessage, what: Int) {
        handed = listOf(message, what)
    }
}
