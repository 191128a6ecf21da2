/*
 * Holds an untyped sink, which is null until a caller assigns one.
 */
package binary

class ByteSession {
    var sink: Any? = null
}
