/*
 * Untyped pair; EncoderFactory puts the AudioSink first and the MediaFormat second.
 */
package pair

class RecorderPair(val first: Any?, val second: Any?)
