/*
 * Single-method callback that receives a WriteResult and can be written as a lambda.
 */
package datastore

fun interface WriteListener {
    fun onEvent(result: WriteResult)
}
