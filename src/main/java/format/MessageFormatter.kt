/*
 * pack collects its arguments, nulls included, into a List in order.
 */
package format

object MessageFormatter {
    fun pack(vararg items: Any?) = items.toList()
}
