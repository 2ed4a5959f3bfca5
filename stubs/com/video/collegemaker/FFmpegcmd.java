/*
 * Replacement for the older FFmpeg wrapper (com.video.collegemaker.FFmpegcmd), which no registry
 * serves. cmd[0] names the program ("ffmpeg"); the machine's ffmpeg (Debian's package ffmpeg) runs
 * the command, and the call returns its exit code when the command ends.
 */
package com.video.collegemaker;

import android.util.Log;

public class FFmpegcmd {
    public int ffmpeg(String[] cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output = new String(process.getInputStream().readAllBytes());
            int exitCode = process.waitFor();
            Log.i("FFmpegcmd", output);
            return exitCode;
        } catch (Exception e) {
            Log.e("FFmpegcmd", String.valueOf(e));
            return 1;
        }
    }
}
