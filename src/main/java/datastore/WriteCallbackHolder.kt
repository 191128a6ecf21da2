/*
 * Holds the WriteOwner whose listener receives a write result.
 */
package datastore

class WriteCallbackHolder(val owner: WriteOwner)
