/*
 * Owns the WriteListener that write results are delivered to.
 */
package datastore

class WriteOwner(val listener: WriteListener)
