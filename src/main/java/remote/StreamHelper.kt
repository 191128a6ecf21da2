/*
 * Retry counter that reset returns to zero.
 */
package remote

class StreamHelper {
    var retries = 0

    fun reset() {
        retries = 0
    }
}
