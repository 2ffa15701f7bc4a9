/*
 * Checked exception whose only constructor passes the given message unchanged to Exception.
 */
package com.github.norritor.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception
{
    public FFmpegCommandAlreadyRunningException(final String message)
    {
        super(message);
    }
}
