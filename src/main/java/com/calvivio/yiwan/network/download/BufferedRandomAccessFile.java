/*
 * Wraps RandomAccessFile with a 64 KB write buffer that collects small writes in memory and passes
 * them to the file in one call. Every operation that reads, moves, resizes or measures the file
 * writes the buffer out first, and getFilePointer adds the pending bytes, so callers see positions
 * as if nothing were buffered. Every method that touches the buffer is synchronized on the
 * instance or delegates to one that is.
 */
package com.calvivio.yiwan.network.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带写缓冲的 RandomAccessFile：下载时每次只写几十KB，攒满缓冲区再落盘，
 * 减少 "rwd" 模式下的同步写次数。读、seek、取长度、关闭前都会先把缓冲写出。
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;

    private final byte[] buffer;
    /**
     * Pending bytes at the front of buffer, from 0 to its length; they belong at the file's
     * current pointer.
     */
    private int count;

    public BufferedRandomAccessFile(File file, String mode) throws IOException {
        super(file, mode);
        buffer = new byte[DEFAULT_BUFFER_SIZE];
    }

    public synchronized void flush() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            count = 0;
        }
    }

    @Override
    public synchronized void write(int b) throws IOException {
        // Flushes only when the buffer is full, so single-byte writes reach the file once 64 KB
        // have piled up or another call flushes.
        if (count >= buffer.length) {
            flush();
        }
        buffer[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        // A chunk at least the buffer's size cannot fit, so the pending bytes go out first to keep
        // the order and the chunk is written through.
        if (len >= buffer.length) {
            // 大块数据直接写
            flush();
            super.write(b, off, len);
            return;
        }
        // e.g. with 60 KB pending, an 8 KB chunk exceeds the 4 KB left, so the 60 KB are written
        // and the chunk starts an empty buffer.
        if (len > buffer.length - count) {
            flush();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public synchronized int read() throws IOException {
        flush();
        return super.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        flush();
        return super.read(b, off, len);
    }

    @Override
    public synchronized void seek(long pos) throws IOException {
        flush();
        super.seek(pos);
    }

    @Override
    public synchronized long getFilePointer() throws IOException {
        // Pending bytes land right after the real pointer, so they are counted here without
        // flushing.
        return super.getFilePointer() + count;
    }

    @Override
    public synchronized long length() throws IOException {
        flush();
        return super.length();
    }

    @Override
    public synchronized void setLength(long newLength) throws IOException {
        flush();
        super.setLength(newLength);
    }

    @Override
    public synchronized void close() throws IOException {
        // The file is closed even if the last flush throws, and that exception still reaches the
        // caller.
        try {
            flush();
        } finally {
            super.close();
        }
    }
}
