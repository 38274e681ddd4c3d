/*
 * Small replacement for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg), which no registry
 * serves. Instead of a binary bundled for the device it runs the machine's ffmpeg: the system
 * property ffmpeg.binary, "ffmpeg" on the PATH when unset.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the machine's ffmpeg as a child process through one shared instance. loadBinary checks that
 * ffmpeg -version exits with 0, then calls onStart, onSuccess and onFinish on the calling thread.
 * execute runs one command on a new thread, posting each output line to onProgress and the whole
 * output to onSuccess or onFailure on the main looper. A second execute throws until the running
 * flag is cleared, just before those final callbacks.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.binary", "ffmpeg");
    }

    /**
     * Checks that ffmpeg runs here.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        try {
            Process process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new FFmpegNotSupportedException("ffmpeg exited with status " + process.exitValue());
            }
        } catch (IOException | InterruptedException e) {
            throw new FFmpegNotSupportedException("ffmpeg can't run: " + e.getMessage());
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with the given arguments off the main thread.
     */
    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean succeeded = false;
                try {
                    List<String> arguments = new ArrayList<>();
                    arguments.add(binary());
                    arguments.addAll(Arrays.asList(command));
                    Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    succeeded = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e.getMessage());
                }
                final boolean success = succeeded;
                final String message = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
