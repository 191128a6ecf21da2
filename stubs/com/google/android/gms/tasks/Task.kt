// Stand-in for Play services' Task: completes once, with a result or an exception.
package com.google.android.gms.tasks

import java.util.concurrent.CountDownLatch

class Task<T> {
    val done = CountDownLatch(1)
    var result: T? = null
    var exception: Exception? = null

    @Synchronized
    internal fun finish(result: T?, exception: Exception?) {
        // A repeated completion is silently ignored in this stub, unlike Play services, whose
        // TaskCompletionSource.setResult and setException throw when the task is already complete.
        if (done.count == 0L) return
        this.result = result
        this.exception = exception
        done.countDown()
    }
}
