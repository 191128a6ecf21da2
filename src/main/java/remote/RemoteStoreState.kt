/*
 * Network and stream flags plus stream helpers. closeStreams leaves networkEnabled unchanged,
 * while openStreams sets both flags true.
 */
package remote

class RemoteStoreState {
    var networkEnabled = true
    var streamsOpen = true
    val controller: Any? = StreamController()
    val batcher: Any? = StreamBatcher()
    val helper: Any? = StreamHelper()

    fun closeStreams() {
        streamsOpen = false
    }

    fun openStreams() {
        networkEnabled = true
        streamsOpen = true
    }
}
