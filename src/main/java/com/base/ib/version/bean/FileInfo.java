package com.base.ib.version.bean;

import java.io.Serializable;

/**
 * State of one resumable apk download: where it comes from and goes to, the version, the lengths
 * and the status (0 waiting, 1 downloading, 2 finished, 3 failed, 4 paused).
 */
public class FileInfo implements Serializable {

    private String link;
    private String fileName;
    private String filePath;
    private String version;
    private long contentLength;
    private long currentFileLength;
    private int progress;
    private volatile int status;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The file name without ".apk". */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The folder the apk is written to. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getCurrentFileLength() {
        return currentFileLength;
    }

    public void setCurrentFileLength(long currentFileLength) {
        this.currentFileLength = currentFileLength;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
