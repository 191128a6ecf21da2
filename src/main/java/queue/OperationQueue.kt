/*
 * Creates a FirestoreClient lazily, on the first ensureStarted. send encodes the message with the
 * codec, sends it on the named channel, then decodes the reply into the ResultCallback. A null
 * reply is stored as null, and send needs the channel, name and codec to be set.
 */
package queue

import com.google.firebase.firestore.core.FirestoreClient
import messaging.ChannelCodec
import messaging.MessageChannel
import results.ResultCallback

class OperationQueue(kind: Int, val channel: MessageChannel?, val name: String?, val codec: ChannelCodec?) {
    var client: Any? = null

    fun ensureStarted() {
        if (client == null) client = FirestoreClient()
    }

    fun send(message: Any?, callback: ResultCallback) {
        channel!!.send(name!!, codec!!.encode(message)) { callback.reply(it?.let(codec::decode)) }
    }
}
