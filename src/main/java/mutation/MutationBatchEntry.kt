/*
 * One mutation entry, identified only by its document key.
 */
package mutation

class MutationBatchEntry(val key: String)
