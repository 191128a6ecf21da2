/*
 * Checks that kind 12 sends a page message on the JavaScriptChannel postMessage channel only for a
 * holder the registry knows, and that the messenger's reply is accepted.
 */
package app.dispatch

import apis.InstanceSlot
import messaging.ChannelCodec
import messaging.MessageChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import webview.*

class WebViewTest {
    @Test
    fun postsMessageOnlyForRegisteredHolder() {
        val registry = InstanceRegistry()
        val codec = ChannelCodec(registry)
        val sent = ArrayList<Any?>()
        val slot = InstanceSlot(MessageChannel { name, bytes, reply ->
            sent.add(listOf(name, codec.decode(bytes)))
            reply(codec.encode("ok"))
        }, registry)
        val holder = WebViewHolder(WebViewContext(slot))
        // The unrelated object takes id 0, so the holder gets id 1.
        registry.add(Any())
        val id = registry.add(holder)
        run(12, holder, "hi")
        // This holder was never registered, so no message is sent for it.
        run(12, WebViewHolder(WebViewContext(slot)), "lost")
        val name = "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage"
        // The registered holder is encoded as its id, so the messenger decodes [id, "hi"].
        assertEquals(listOf(listOf(name, listOf(id, "hi"))), sent)
    }
}
