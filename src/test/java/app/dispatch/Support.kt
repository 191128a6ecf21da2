/*
 * run builds a DispatchRunnable and runs it at once on the calling thread. waitFor polls the
 * condition every 10 ms and fails with "timed out" after 10 seconds.
 */
package app.dispatch

fun run(kind: Int, target: Any?, value: Any?) = DispatchRunnable(kind, target, value).run()

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
