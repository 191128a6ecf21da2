/*
 * Shared empty DocumentKeyList for insert chains to start from.
 */
package model

import collection.DocumentKeyList

object DocumentKeySet {
    val EMPTY = DocumentKeyList(emptySet())
}
