/*
 * Keeps mutation batches in insertion order; lastBatchId gives -1 when there are none, and
 * allBatches returns a copy.
 */
package local

import mutation.MutationBatch

class LocalStore {
    val batches = ArrayList<MutationBatch>()

    fun lastBatchId() = batches.lastOrNull()?.id ?: -1

    fun allBatches() = ArrayList(batches)
}
