/*
 * Receives byte counts while a download body is read, with isDone marking the final report.
 */
package com.galtatix.adlib.comm.http;

public interface ProgressListener {

    void onProgress(long soFarBytes, long totalBytes, boolean isDone);
}
