/*
 * Stand-in for the libffmpeg library's run callbacks (see FFmpeg): the methods the app overrides.
 */
package com.github.norritor.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
