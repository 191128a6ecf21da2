/*
 * Interface with no members, implemented by ListenerCallback.
 */
package datastore

interface ListenerKey
