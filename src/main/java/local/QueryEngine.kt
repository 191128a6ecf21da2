/*
 * Document view keyed by document key: a change with a null doc removes the key, and any other
 * change sets it.
 */
package local

import changes.DocumentChange

class QueryEngine {
    val docs = HashMap<String, Any?>()

    fun handle(change: DocumentChange) {
        if (change.doc == null) docs.remove(change.key) else docs[change.key] = change.doc
    }
}
