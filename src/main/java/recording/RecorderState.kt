/*
 * Recorder states with integer codes: PAUSE 0, RECORD 1, STOP 2.
 */
package recording

enum class RecorderState(val value: Int) { PAUSE(0), RECORD(1), STOP(2) }
