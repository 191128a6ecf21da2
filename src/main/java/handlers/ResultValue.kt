/*
 * Wraps one result value, which may be null, for ResultHandler.onResult.
 */
package handlers

class ResultValue(val value: Any?)
