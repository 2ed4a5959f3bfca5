/*
 * Replacement for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg), which no registry
 * serves: called on the main thread when an asynchronous FFmpeg run ends.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
