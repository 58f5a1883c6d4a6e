package com.a.render;

/**
 * Running totals of the time the renderer spends drawing frames.
 */
final class FrameStats {
    private static long frameCount = 0;
    private static long totalNanos = 0;

    private FrameStats() {
    }

    /**
     * Counts one frame that took nanos to draw.
     */
    static synchronized void addFrameTime(long nanos) {
        frameCount++;
        totalNanos += nanos;
    }
}
