/*
 * Wraps one channel result value of any type, null included.
 */
package app.dispatch

class ChannelResult(val value: Any?)
