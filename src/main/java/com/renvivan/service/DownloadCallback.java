package com.renvivan.service;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * Download listener of the app update: only progress, completion and error are reported; the
 * other download stages are ignored.
 */
public abstract class DownloadCallback extends FileDownloadListener {

    @Override
    public abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    public abstract void completed(BaseDownloadTask task);

    @Override
    public abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
