/*
 * Error codes that a FirestoreException carries: cancelled or unavailable.
 */
package datastore

enum class FirestoreErrorCode { CANCELLED, UNAVAILABLE }
