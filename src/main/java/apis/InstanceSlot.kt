/*
 * Holds a messenger and a registry; codec() builds a ChannelCodec over that registry.
 */
package apis

import messaging.ChannelCodec
import webview.InstanceRegistry

class InstanceSlot(val messenger: Any?, val instances: Any?) {
    fun codec() = ChannelCodec(instances as InstanceRegistry)
}
