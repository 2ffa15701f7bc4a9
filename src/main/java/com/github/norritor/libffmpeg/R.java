package com.github.norritor.libffmpeg;

public final class R
{
    private R()
    {}
    
    public static final class string
    {
        private string()
        {}
        
        public static final int     shipped_ffmpeg_version = 2131558455;
    }
}
