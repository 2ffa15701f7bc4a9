/*
 * Checked exception that carries just a message, which its constructor hands to Exception.
 */
package com.github.norritor.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception
{
    public FFmpegNotSupportedException(final String message)
    {
        super(message);
    }
}
