/*
 * Static helpers for streams, cursors and files. The reading and copying methods wrap streams in
 * buffers when they are not already buffered, but none of them close the caller's streams; callers
 * own and close those, for example with closeQuietly, which logs and swallows any failure.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * IO工具类
 *
 */
public class IOUtil {
    private IOUtil() {
    }

    /**
     * 关闭Closeable,不输出异常
     *
     * @param closeable Closeable子类
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            Log.d(e.getMessage(), e.toString());
        }
    }

    /**
     * 关闭Cursor,不输出异常
     *
     * @param cursor Cursor子类
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            Log.d(e.getMessage(), e.toString());
        }
    }

    /**
     * 读取二进制数据
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        // Reads to end of stream in 1024-byte chunks; only the internal ByteArrayOutputStream is
        // closed.
        InputStream input = is;
        if (!(is instanceof BufferedInputStream)) {
            input = new BufferedInputStream(is);
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int ch = -1;
            while ((ch = input.read(buf)) != -1) {
                os.write(buf, 0, ch);
            }
            return os.toByteArray();
        } finally {
            closeQuietly(os);
        }
    }

    public static byte[] readBytes(InputStream is, long start, int len) throws IOException {
        // Skipping stops early if skip returns 0 or less, and reading then starts from the
        // stream's current position.
        if (start > 0) {
            long read;
            while (start > 0) {
                read = is.skip(start);
                if (read <= 0) {
                    break;
                }
                start -= read;
            }
        }
        byte[] buf = new byte[len];
        // Reads one byte at a time and throws EOFException if the stream ends before len bytes,
        // e.g. len 10 with only 4 bytes left.
        for (int i = 0; i < len; i++) {
            int ch = is.read();
            if (ch == -1) {
                throw new EOFException();
            }
            buf[i] = (byte) ch;
        }
        return buf;
    }

    /**
     * 读取字符串数据, 默认utf-8编码
     */
    public static String readStr(InputStream is) throws IOException {
        return readStr(is, "UTF-8");
    }

    public static String readStr(InputStream is, String charset) throws IOException {
        // A null or empty charset falls back to UTF-8; an unknown name makes InputStreamReader
        // throw UnsupportedEncodingException.
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        InputStream inputStream = is;
        if (!(is instanceof BufferedInputStream)) {
            inputStream = new BufferedInputStream(is);
        }
        Reader reader = new InputStreamReader(inputStream, charset);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int ch = -1;
        // read returns -1 at end of stream; the reader is not closed, so the underlying stream
        // stays open.
        while ((ch = reader.read(buf)) >= 0) {
            sb.append(buf, 0, ch);
        }
        return sb.toString();
    }

    /**
     * 写字符串数据, 默认utf-8编码
     */
    public static void writeStr(OutputStream os, String str) throws IOException {
        writeStr(os, str, "UTF-8");
    }

    /**
     * 写字符串数据
     */
    public static void writeStr(OutputStream os, String str, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        // The writer is flushed but not closed, because closing it would also close os.
        Writer writer = new OutputStreamWriter(os, charset);
        writer.write(str);
        writer.flush();
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        InputStream input = is;
        OutputStream output = os;
        if (!(input instanceof BufferedInputStream)) {
            input = new BufferedInputStream(is);
        }
        if (!(output instanceof BufferedOutputStream)) {
            output = new BufferedOutputStream(os);
        }
        byte[] buf = new byte[1024];
        int ch = -1;
        while ((ch = input.read(buf)) != -1) {
            output.write(buf, 0, ch);
        }
        // Flushing the output wrapper is needed so the last buffered bytes reach os; without it
        // they could stay in the BufferedOutputStream.
        output.flush();
    }

    public static boolean deleteFileOrDir(File file) {
        // A null or missing file counts as success and returns true.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                // Children are deleted depth-first and their results are ignored, so the
                // directory's own delete returns false if any child remained. listFiles returns
                // null on an I/O error, in which case only the directory itself is tried.
                File[] childArr = file.listFiles();
                if (childArr != null) {
                    for (File child : childArr) {
                        deleteFileOrDir(child);
                    }
                }
                return file.delete();
            }
        }
        return true;
    }
}
