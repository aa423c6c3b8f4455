/*
 * Converts amounts of 16-bit PCM data into durations in microseconds.
 */
package media.encoder;

class FrameTimer {
    /**
     * Multiplies the count by two bytes per sample first.
     */
    static long bytesToDurationUs(int totalBytes, int channels, int sampleRate) {
        return durationUs(totalBytes * Short.BYTES, channels, sampleRate);
    }

    // Duration of 16-bit PCM data in microseconds
    static long durationUs(int bytes, int channels, int sampleRate) {
        // For example, 176400 bytes, 2 channels and 44100 Hz give 1000000.
        return (1000_000L * bytes) / (Short.BYTES * channels * sampleRate);
    }
}
