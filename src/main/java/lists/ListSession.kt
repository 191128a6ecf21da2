/*
 * Binds the ListTarget that receives delivered item lists.
 */
package lists

class ListSession(val target: ListTarget)
