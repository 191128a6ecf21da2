/*
 * Callback that receives an ArrayList of items and can be written as a lambda.
 */
package lists

fun interface ListTarget {
    fun deliver(items: ArrayList<*>)
}
