/*
 * Map-backed document source; read returns every requested key, with null where nothing is stored.
 */
package indexing

import collection.DocumentKeyList

class RemoteStoreBridge {
    var handler: Any? = null
    val docs = HashMap<String, Any?>()

    fun read(keys: DocumentKeyList): Map<String, Any?> = keys.keys.associateWith { docs[it] }
}
