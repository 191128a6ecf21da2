/*
 * Runs the dispatcher end to end. It sets up persistence in a temporary folder and runs kinds 0
 * and 1 with a ResultSignal that prints the outcome. It then sends a page message from a
 * registered web view holder through a messenger that prints what it decodes.
 */
package example

import apis.InstanceSlot
import app.dispatch.*
import com.google.android.gms.tasks.*
import messaging.*
import webview.*
import java.nio.file.Files

fun main() {
    val ctx = RequestContext(Files.createTempDirectory("dispatch").toFile(), "example", "(default)")
    val setUp = TaskCompletionSource<Void>()
    // SessionResolver passes the app name as the persistence key, so kind 8 creates
    // dir/example/(default).
    DispatchRunnable(8, SessionResolver.resolve(ctx), setUp).run()
    println("persistence ready: ${ctx.dir.resolve("example/(default)").isDirectory}")
    // Each kind reports through the signal: complete on success, otherwise the exception it ended
    // with.
    for (kind in 0..1) DispatchRunnable(kind, ctx, object : ResultSignal {
        override fun complete() = println("kind $kind: complete")
        override fun error(e: Exception) = println("kind $kind: $e")
    }).run()
    val registry = InstanceRegistry()
    val codec = ChannelCodec(registry)
    val messenger = MessageChannel { name, bytes, reply ->
        println("$name <- ${codec.decode(bytes)}")
        // Replies without any bytes.
        reply(null)
    }
    val holder = WebViewHolder(WebViewContext(InstanceSlot(messenger, registry)))
    registry.add(holder)
    DispatchRunnable(12, holder, "hello from the page").run()
}
