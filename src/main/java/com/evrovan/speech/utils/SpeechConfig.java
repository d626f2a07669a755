package com.evrovan.speech.utils;

import java.io.File;

/**
 * Holds one process-wide path for saving the audio of failed network requests; it starts as null.
 * A null input, or a directory that cannot be made, leaves any earlier value unchanged.
 */
public class SpeechConfig {
    /**
     * Where the audio of failed network requests is kept; null when it could not be made.
     */
    public static String networkAudioErrFileDir;

    /**
     * Makes <logsPath>/<packageName>/network_audio_err, or leaves the field null.
     */
    public static void initNetworkAudioErrFileDir(String logsPath, String packageName) {
        if (logsPath == null || packageName == null)
            return;
        File dir = new File(new File(logsPath, packageName), "network_audio_err");
        if (dir.isDirectory() || dir.mkdirs())
            networkAudioErrFileDir = dir.getAbsolutePath();
    }
}
