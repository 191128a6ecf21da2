/*
 * A batch id plus its entries; LocalStore.lastBatchId reports the id of the last batch.
 */
package mutation

class MutationBatch(val id: Int, val entries: List<MutationBatchEntry>)
