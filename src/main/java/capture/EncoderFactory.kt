/*
 * Pairs an AudioSink on the config's path with a raw-audio MediaFormat built from the config's
 * sample rate and channel count.
 */
package capture

import android.media.MediaFormat
import audio.AudioSink
import pair.RecorderPair

class EncoderFactory {
    fun create(config: RecordConfig, session: RecorderSession) = RecorderPair(
        AudioSink(config.path),
        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, config.sampleRate, config.channels)
    )
}
