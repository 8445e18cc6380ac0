/*
 * Pairs an audio file path with a duration in whole seconds; both fields are package-private, so
 * same-package code can bypass the setters.
 */
package com.ralvalor.eoa.sdk.data.result;

public class RecordAudioResult {

    String filePath;
    //秒
    int durationSecond;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDurationSecond() {
        return durationSecond;
    }

    public void setDurationSecond(int durationSecond) {
        this.durationSecond = durationSecond;
    }
}
