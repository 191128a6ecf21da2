/*
 * Holds per-user LocalStores and index lists keyed by user. runTask logs a start line to standard
 * error and then runs the task at once on the caller's thread.
 */
package logging

import local.LocalStore

class Logger {
    val stores = HashMap<Any?, LocalStore>()
    val indexes = HashMap<Any?, ArrayList<Any?>>()

    fun runTask(name: String, task: Runnable) {
        log(0, "Persistence", "Starting transaction: %s", name)
        task.run()
    }

    companion object {
        fun log(level: Int, tag: String, format: String, vararg args: Any?) {
            System.err.println("$tag: ${String.format(format, *args)}")
        }
    }
}
