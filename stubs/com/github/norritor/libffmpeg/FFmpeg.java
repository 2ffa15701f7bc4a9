/*
 * Stand-in for the libffmpeg library, which no registry serves. The app shipped its own ffmpeg
 * binary; this runs the machine's ffmpeg (Debian's) for real.
 */
package com.github.norritor.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.norritor.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.norritor.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    /** System property that names the ffmpeg binary; without it, ffmpeg is looked up on the PATH. */
    public static final String BINARY_PROPERTY = "libffmpeg.binary";

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String binary = "ffmpeg";
    private boolean running;
    private volatile Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * This stub never calls the handler and reports failure only through the thrown exception,
     * whereas the libffmpeg library prepares its own bundled binary and reports the outcome
     * through the handler's callbacks.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String named = System.getProperty(BINARY_PROPERTY);
        File found = named != null ? new File(named) : findOnPath("ffmpeg");
        if (found == null || !found.canExecute()) {
            throw new FFmpegNotSupportedException("No ffmpeg binary at " + (named != null ? named : "PATH"));
        }
        binary = found.getPath();
    }

    private static File findOnPath(String name) {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (file.canExecute()) {
                return file;
            }
        }
        return null;
    }

    /** Kills the running ffmpeg, whose handler then gets onFailure and onFinish. */
    public void killRunningProcesses() {
        Process current = process;
        if (current != null) {
            current.destroyForcibly();
        }
    }

    /**
     * Runs ffmpeg with these arguments on a background thread. Each output line reaches onProgress,
     * then onSuccess or onFailure and onFinish, all on the main thread after this has returned.
     */
    public void execute(String[] command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        handler.onStart();
        final List<String> args = new ArrayList<String>();
        args.add(binary);
        args.addAll(Arrays.asList(command));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit;
                try {
                    process = new ProcessBuilder(args).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null")).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    exit = -1;
                }
                final boolean success = exit == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
