/*
 * Wraps one message value, which may be null, for a handler.
 */
package events

class EventMessage(val value: Any?)
