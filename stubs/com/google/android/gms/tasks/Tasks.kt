// Stand-in for Play services' Tasks: a blocking wait for a Task.
package com.google.android.gms.tasks

import android.os.Looper
import java.util.concurrent.ExecutionException

object Tasks {
    fun <T> await(task: Task<T>): T? {
        check(Looper.getMainLooper()?.isCurrentThread != true) { "Must not be called on the main application thread" }
        task.done.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.result
    }
}
