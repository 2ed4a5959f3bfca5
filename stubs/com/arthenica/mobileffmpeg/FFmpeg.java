/*
 * Replacement for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg), which no registry serves. It
 * hands the same arguments to the machine's ffmpeg program (Debian's package ffmpeg), runs it as a
 * process off the main thread and reports its exit code to the callback on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.incrementAndGet();
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (Exception e) {
            Config.lastCommandOutput = String.valueOf(e);
            post(callback, executionId, 1);
            return executionId;
        }
        running.put(executionId, process);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode;
                try {
                    process.getOutputStream().close();
                    String output = new String(process.getInputStream().readAllBytes());
                    returnCode = process.waitFor();
                    Config.lastCommandOutput = output;
                } catch (Exception e) {
                    returnCode = 1;
                    Config.lastCommandOutput = String.valueOf(e);
                }
                // Cancel closes the output while ffmpeg still ends its run; the end is reported
                // once it has ended.
                try {
                    process.waitFor();
                } catch (InterruptedException ignored) {
                }
                running.remove(executionId);
                if (cancelled.remove(executionId) != null) {
                    returnCode = Config.RETURN_CODE_CANCEL;
                }
                post(callback, executionId, returnCode);
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    public static void cancel(long executionId) {
        Process process = running.get(executionId);
        if (process != null) {
            cancelled.put(executionId, true);
            process.destroy();
        }
    }

    private static void post(final ExecuteCallback callback, final long executionId, final int returnCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.apply(executionId, returnCode);
            }
        });
    }
}
