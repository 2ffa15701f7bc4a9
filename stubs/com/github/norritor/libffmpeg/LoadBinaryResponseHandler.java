/*
 * Stand-in for the libffmpeg library's load callback (see FFmpeg): the method the app overrides.
 */
package com.github.norritor.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
