/*
 * For kind 2, turns off the client's network and closes its remote streams; any other kind does
 * nothing.
 */
package sync

import com.google.firebase.firestore.core.FirestoreClient
import remote.RemoteStoreState

class WriteOperation(val client: FirestoreClient, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) {
            val remoteStore = (client.syncEngine as SyncEngine).remoteStore as RemoteStoreState
            remoteStore.networkEnabled = false
            remoteStore.closeStreams()
        }
    }
}
