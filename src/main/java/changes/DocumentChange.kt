/*
 * One document update by key; a null doc means the key is removed.
 */
package changes

class DocumentChange(val key: String, val doc: Any?)
