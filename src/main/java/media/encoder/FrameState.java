/*
 * Mutable holder for one frame's samples, buffer index, timestamp and end-of-stream flag; index
 * starts at -1.
 */
package media.encoder;

import java.nio.ShortBuffer;

class FrameState {
    ShortBuffer buffer = null;
    boolean endOfStream = false;
    int index = -1;
    long presentationTimeUs = 0;

    FrameState() {
    }
}
