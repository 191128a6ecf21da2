/*
 * Creates the persistence folder dir/persistenceKey/databaseId. It throws UNAVAILABLE when that
 * path is not a directory and cannot be made, for example when a plain file already has the
 * persistenceKey name.
 */
package local

import datastore.FirestoreErrorCode
import datastore.FirestoreException
import java.io.File

object FirestoreInitializer {
    fun setUp(dir: File, databaseId: String, persistenceKey: String) {
        val folder = File(File(dir, persistenceKey), databaseId)
        if (!folder.isDirectory && !folder.mkdirs()) {
            throw FirestoreException("Failed to create persistence folder $folder", FirestoreErrorCode.UNAVAILABLE)
        }
    }
}
