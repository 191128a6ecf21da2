/*
 * Wraps one write outcome value, which may be null.
 */
package datastore

class WriteResult(val value: Any?)
