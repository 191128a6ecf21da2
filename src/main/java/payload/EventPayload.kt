/*
 * Wraps one event payload value, which may be null.
 */
package payload

class EventPayload(val value: Any?)
