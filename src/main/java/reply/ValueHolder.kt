/*
 * Mutable value slot, which is null until a reply fills it.
 */
package reply

class ValueHolder(val kind: Int) {
    var value: Any? = null
}
