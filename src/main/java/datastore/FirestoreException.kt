/*
 * Exception that pairs a message with a FirestoreErrorCode for callers to match on.
 */
package datastore

class FirestoreException(message: String, val code: FirestoreErrorCode) : Exception(message)
