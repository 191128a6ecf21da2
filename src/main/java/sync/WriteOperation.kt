package sync

import com.google.android.gms.internal.ads.t60
import remote.RemoteStoreState

class WriteOperation(val client: t60, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) {
            val remoteStore = (client.i as SyncEngine).remoteStore as RemoteStoreState
            remoteStore.networkEnabled = false
            remoteStore.closeStreams()
        }
    }
}
