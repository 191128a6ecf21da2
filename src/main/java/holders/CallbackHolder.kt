/*
 * Keeps a ResultHandler private and hands it out through callback().
 */
package holders

import handlers.ResultHandler

class CallbackHolder(private val callback: ResultHandler) {
    fun callback() = callback
}
