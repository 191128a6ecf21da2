/*
 * Recording settings: output file path, sample rate in Hz and channel count.
 */
package capture

class RecordConfig(val path: String, val sampleRate: Int, val channels: Int)
