/*
 * Extends the Apache multipart entity so that writing its body reports progress. writeTo wraps the
 * destination stream in CountingOutputStream, which forwards each write and then passes the
 * running byte count to the listener. After stop(), later writeTo calls throw an IOException
 * instead of sending.
 */
package com.calvivio.yiwan.network.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class MultipartEntityWithProgress extends MultipartEntity {
    public static final String tag = "CustomMultiPartEntity";
    private final ProgressListener mListener;
    /**
     * Checked only at the start of writeTo, so stop() does not interrupt a body that is already
     * being written.
     */
    private boolean isActive = true;

    public MultipartEntityWithProgress(ProgressListener listener) {
        super();
        this.mListener = listener;
    }

    public MultipartEntityWithProgress(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.mListener = listener;
    }

    public MultipartEntityWithProgress(final HttpMultipartMode mode,
                                       final String boundary, final Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.mListener = listener;
    }

    public void stop() {
        isActive = false;
    }

    public void writeTo(OutputStream outstream) throws IOException {
        if (!isActive) {
            throw new IOException("已被暂停");
        }
        // A new counter is made on each writeTo, so a repeated write starts counting again from 0.
        super.writeTo(new CountingOutputStream(outstream, this.mListener));
    }

    public interface ProgressListener {
        /**
         * @param num : bytes transferred
         */
        void transferred(long num);

        /**
         * Not called anywhere in this class.
         */
        void total(long total);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener progressListener;
        /**
         * Cumulative, e.g. writes of 4096 then 100 bytes report 4096 and then 4196.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.progressListener = listener;
            transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            // Counted only after the underlying write returns, so a write that throws is never
            // reported.
            out.write(b, off, len);
            this.transferred += len;
            this.progressListener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            // Single-byte writes add 1 each.
            this.transferred++;
            this.progressListener.transferred(this.transferred);
        }

    }
}
