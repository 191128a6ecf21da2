/*
 * Wraps the WebViewContext through which the slot's messenger and registry are reached.
 */
package webview

class WebViewHolder(val context: WebViewContext)
