/*
 * Keeps a ResultHandler private and exposes it through callback().
 */
package replies

import handlers.ResultHandler

class ReplyHolder(private val callback: ResultHandler) {
    fun callback() = callback
}
