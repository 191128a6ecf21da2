/*
 * Stores each reply value in the ValueHolder, replacing the previous one.
 */
package results

import reply.ValueHolder

class ResultCallback(val callback: ValueHolder, kind: Int) {
    fun reply(value: Any?) {
        callback.value = value
    }
}
