/*
 * Immutable key set; insert returns a new list, and inserting a duplicate key leaves the set
 * unchanged.
 */
package collection

class DocumentKeyList(val keys: Set<String>) {
    fun insert(key: String) = DocumentKeyList(keys + key)
}
