// Stand-in for Play services' TaskCompletionSource: the side that completes a Task.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T?) = task.finish(result, null)

    fun setException(e: Exception) = task.finish(null, e)
}
