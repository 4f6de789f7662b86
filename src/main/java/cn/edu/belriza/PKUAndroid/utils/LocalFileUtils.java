/*
 * Builds file names and paths inside a fixed folder under the shared Downloads directory, deletes
 * that folder, and supplies an OkHttp client for downloads. getFileName takes the name from a
 * Content-Disposition header, falling back to URLUtil.guessFileName and then a fixed name while
 * the result still contains a slash. getFilePath puts an MD5 hash of the file id in front of the
 * name, so equal names with different ids get different paths.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 描述：本地文件的相关方法。
 */
public class LocalFileUtils {
    /**
     * Computed once when the class loads, from the external storage root. It ends with a
     * separator, so callers append only the file part.
     */
    public static final String Default_File_Storage_Path = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "PeKingUniversity" + File.separator;
    /**
     * Holds the same string as the path above, so both refer to one folder.
     */
    public static final String Default_File_Storage_Hand_Photo_Path = Default_File_Storage_Path;

    public static String getCurDate() {
        Date d = new Date();
        // Gives underscored year_month_day text with a zero-padded month and day, using the
        // default time zone.
        SimpleDateFormat sy = new SimpleDateFormat("yyyy_MM_dd");
        return sy.format(d);
    }

    public static String getFileName(String url, String contentDisposition, String mimeType) {
        String filename;
        // The regex keeps what follows the last filename=, without surrounding quotes, and then
        // URL-decodes it: attachment; filename="a%20b.pdf" gives "a b.pdf". With no filename= in
        // the header, the whole header text is kept.
        filename = decodeFileName(contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1"));
        L.e("********getFileName contentDisposition*******", filename);
        // A slash would make the name a path, so the guessed name (also decoded) replaces it. If
        // that still has a slash, a fixed default name is used.
        if (filename.contains("/")) {
            filename = decodeFileName(URLUtil.guessFileName(url, contentDisposition, mimeType));
            L.e("********getFileName guessFileName*******", filename);
            if (filename.contains("/")) {
                L.e("********getFileName 文件名仍未确定，设为默认文件名*******");
                filename = "PKU_Android_Download";
            }
        }
        return filename;
    }

    private static String decodeFileName(String name) {
        try {
            return URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return name;
        }
    }

    public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // ids.
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            // Signum 1 keeps the 128-bit digest positive. Radix 32 uses digits 0-9 and a-v, giving
            // at most 26 characters, and fewer when the digest begins with zero bits, because
            // leading zeros are dropped.
            return number.toString(32);
        } catch (Exception e) {
            throw new RuntimeException("Could not hash input string.", e);
        }
    }

    public static String getFilePath(String fileId, String fileName) {
        return Default_File_Storage_Path + getMd5Hash(fileId) + "_" + fileName;
    }

    public static File getFileDownloadDir() {
        File fileFolderDir = new File(Default_File_Storage_Path);
        if (!fileFolderDir.exists()) {
            // mkdirs also creates any missing parent directories.
            fileFolderDir.mkdirs();
        }
        Log.d("创建缓存目录： ", fileFolderDir.toString());
        return fileFolderDir;
    }

    public static String getVideoLocalPath(String EventId, String HDUrl) {
        return Default_File_Storage_Hand_Photo_Path + EventId + "_" + HDUrl;
    }


    public static void deleteDownloadFile() {
        // Both constants hold the same path, so the second call finds nothing, because
        // deleteRecursive checks exists first.
        deleteRecursive(new File(Default_File_Storage_Path));
        deleteRecursive(new File(Default_File_Storage_Hand_Photo_Path));
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            // listFiles can return null on an I/O error; the child loop is then skipped.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File childFile : fileOrDirectory.listFiles())
                    deleteRecursive(childFile);
            }
            // Runs after the children are removed, because File.delete removes only empty
            // directories.
            fileOrDirectory.delete();
        }
    }

    public static OkHttpClient getDownloadOkHttpClient() {
        try {
            // Uses the platform's default certificate and hostname verification.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Only the connect and read timeouts are set, each to 10 seconds; every other setting
            // keeps OkHttp's defaults.
            return builder.connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
