/*
 * Runs submitted Runnables one at a time, in submit order, on a single daemon thread. Each submit
 * returns a Task that completes with null when run returns, or with the thrown Exception when run
 * fails.
 */
package executor

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executors

class TaskExecutor {
    private val worker = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    fun submit(task: Runnable): Task<Void> {
        val source = TaskCompletionSource<Void>()
        worker.execute {
            try {
                task.run()
                source.setResult(null)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}
