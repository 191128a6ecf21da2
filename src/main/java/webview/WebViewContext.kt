/*
 * Links a web view to the InstanceSlot that holds its messenger and registry.
 */
package webview

import apis.InstanceSlot

class WebViewContext(val registrar: InstanceSlot)
