/*
 * Static helpers for the app's local files: path splitting, creating folders and files before
 * writing, reading and writing text, bytes and Java-serialized objects, Base64 object strings, raw
 * resource copying, size formatting and completeness checks. Writers first create missing parent
 * folders through makeDIRAndCreateFile or ensureFile. Readers such as stringFromFile and
 * byteArrayFromFile create a missing file instead of failing. Most methods catch and log their I/O
 * errors and report failure only through a false, null or empty result, while
 * makeDIRAndCreateFile, ensureFile and getObjectFromSerString throw. readObject and
 * readSerObjectFromFile read what writeSerObjectToFile writes, and getObjectFromSerString reverses
 * getSeriString.
 */
package com.iqiyi.share.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.ByteArrayBuffer;

public class FileUtil {

    /**
     * 判断指定的路径是否存在且文件非空
     */
    public static boolean exists(String path)
    {
        File file = new File(path);
        // Only a file with at least one byte counts, so unlike isFileExist an empty file gives
        // false here.
        if (file != null && file.exists() && file.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @说明 文件名没有“.”符号的文件后缀名称
     */
    public static String getExternalFileName(File file) {
        String fName = file.getName();
        return getExternalFileName(fName);
    }

    /**
     * @说明 文件名没有“.”符号的文件后缀名称
     */
    public static String getExternalFileName(String fName){
        String externalName = null;
        if(fName != null){
            // Returns the text after the last dot, lower-cased: "Song.MP3" gives "mp3", "name."
            // gives "" and a name without a dot gives null.
            int pos = fName.lastIndexOf(".");
            if (pos >= 0) {
                externalName = fName.substring(pos + 1, fName.length()).toLowerCase();
            }
        }
        return externalName;
    }

    /**
     * @说明 获取文件目录名
     *
     * @param path, e.v. /sdcard/captured/xx.jpg
     * @return, e.g. /sdcard/captured
     */
    public static String getFileDir(String path) {
        String dir = null;
        int pos;

        // Cuts before the last slash, so "/a.jpg" gives the empty string and a path without a
        // slash gives null.
        pos = path.lastIndexOf("/");
        if (pos != -1)
            dir = path.substring(0, pos);

        return dir;
    }

    /**
     * @说明 获取文件名(带后缀)
     *
     * @param path, e.v. /sdcard/captured/xx.jpg
     * @return, e.g. xx.jpg
     */
    public static String getFileName(String path) {
        String name = null;
        int pos, tmp;
        tmp = path.length();
        // Takes what follows the last slash, so "/sdcard/captured/xx.jpg" gives "xx.jpg"; a bare
        // name without a slash gives null rather than the name itself.
        pos = path.lastIndexOf("/");
        if ((pos != -1) && (tmp != -1))
            name = path.substring(pos + 1, tmp);
        return name;
    }

    /**
     * @说明 获取去掉后缀的路径
     *
     * @param path, e.v. /sdcard/captured/xx.jpg
     * @return, e.g. /sdcard/captured/xx
     */
    public static String getFileNameWithoutEXT(String path) {
        String name = null;
        int pos;
        // The last dot anywhere in the path is used, so "/a.b/c" gives "/a", and a path with no
        // dot gives null.
        pos = path.lastIndexOf(".");
        if (pos != -1)
            name = path.substring(0, pos);
        return name;
    }

    /**
     * 根据文件路径(带文件名)创建 目录和文件
     */
    public static File makeDIRAndCreateFile(String path) throws IOException {
        // 判断是否为sdcard上的文件，如果是，确认sdcard是否可写
        if (path.startsWith(Tools.SDCARD_DIR) && !ExternalStorageReceiver.isSdCardMounted()) {
            // A path under Tools.SDCARD_DIR fails at once when the card is not mounted, before any
            // folder is attempted on it.
            throw new IOException("SD卡不存在");
        }
        File file = new File(path);
        // Only an already existing directory takes this branch; a path that does not exist yet is
        // always treated as a file to create.
        if (file.isDirectory()) {
            file.mkdirs(); // 文件是目录，则创建目录 ！
        } else {
            String fileParent = file.getParent();
            File parent = new File(fileParent);
            if (!parent.exists()) {
                // When the parent folder is missing, it is created and then the file; if the
                // folder cannot be made, the method throws instead of returning.
                if (parent.mkdirs()) {
                    file.createNewFile();// 创建父目录 并 创建文件
                } else {
                    throw new IOException("创建目录失败！");
                }
            } else {
                // An existing file is left as it is; callers that write open it afterwards.
                if (!file.exists()) {
                    file.createNewFile();// 目录存在，则创建文件
                }
            }
        }
        return file;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // Empty or null paths and missing files are ignored, and the result of delete is not
        // passed back to the caller.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将字符串写到指定路径的文件中
     */
    public static boolean stringToFile(String path, String str) {
        FileOutputStream fos = null;
        try {
            // The file is created along with its folders, then overwritten from the start, because
            // the FileOutputStream is opened without append.
            File f = FileUtil.makeDIRAndCreateFile(path); // 根据路径创建文件
            fos = new FileOutputStream(f);
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the decoding in stringFromFile.
            fos.write(str.getBytes());
            fos.flush(); // 将缓冲区中的内容 刷到指定文件中
        } catch (IOException e) {
            // Any creation or write error, including an unmounted SD card, yields false; a close
            // that throws in the finally block also makes the result false.
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 从指定路径文件中读取字符串，编码 utf-8
     */
    public static String stringFromFile(String path) {
        String str = "";
        FileInputStream fis = null;
        try {
            File f = new File(path); // 该文件存在直接读
            if (!f.exists()) { // 如果指定文件不存在，则根据路径创建文件，读到的是长度为0的串
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            fis = new FileInputStream(f);
            ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0);
            byte[] bytBuf1 = new byte[1024];
            int i = 0;
            // Reads in 1024-byte chunks and appends only the i bytes actually read, until read
            // returns -1 at end of file.
            while ((i = fis.read(bytBuf1, 0, 1024)) != -1) {
                bytBuffer.append(bytBuf1, 0, i);
            }
            str = new String(bytBuffer.toByteArray(), "utf-8");
            fis.close();
        } catch (IOException e) {
            // After an IOException the method logs it and returns "", because str still holds its
            // initial value.
            QLog.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    QLog.e(e);
                    return "";
                }
            }
        }
        return str;
    }

    /**
     * 将对象写入指定文件中，一般对象继承必须实现 Serializable 接口。 (必须将要字符串转换的Java类实现该接口)
     */
    public static void writeSerObjectToFile(Object obj, String path) {
        ObjectOutputStream os = null;
        try {
            FileUtil.makeDIRAndCreateFile(path);
            // makeDIRAndCreateFile only prepares the folders and the file; this stream then
            // replaces any previous content.
            os = new ObjectOutputStream(new FileOutputStream(path));
            os.writeObject(obj);
        } catch (FileNotFoundException e) {
            // Errors are only printed, so callers cannot tell whether the object was written; a
            // non-Serializable object also ends up here, because NotSerializableException is an
            // IOException.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从指定路径中读取对象实例.  该函与上函 writeSerObjectToFile 相互对应
     */
    public static Object readSerObjectFromFile(String path) { // 从指定文件中读取 序列化对象
        ObjectInputStream os = null;
        FileInputStream fis = null;
        Object object = null;
        try {
            fis = new FileInputStream(path);
            os = new ObjectInputStream(fis);
            object = os.readObject(); // 读取对象实例
        } catch (Exception e) {

        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it; the else
            // branch covers a file that opened but whose object stream header could not be read.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Null when the file is missing or unreadable, is not a serialized object, or holds a
        // class that cannot be loaded, since every Exception is swallowed above.
        return object;
    }

    /**
     * 从文件读取字节数组
     */
    public static byte[] byteArrayFromFile(String path) {
        byte[] b = null;
        FileInputStream fis = null;
        try {
            File f = new File(path);
            if (!f.exists()) { // 如果指定文件不存在，则根据路径创建文件
                // A missing file is created empty, so the result is then a zero-length array
                // rather than null.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            fis = new FileInputStream(f);
            ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0); // 字节串数组
            byte[] bytBuf1 = new byte[1024];
            int i = 0;
            while ((i = fis.read(bytBuf1, 0, 1024)) != -1) {
                bytBuffer.append(bytBuf1, 0, i);
            }
            b = bytBuffer.toByteArray();
            fis.close();
        } catch (IOException e) {
            QLog.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }
        // Null only when an IOException stopped the read before the array was built.
        return b;
    }

    /**
     * 从bitmap对象读取字节数组
     */
    public static byte[] byteArrayFromBitmap(Bitmap bm) {
        byte[] ret = null;
        if (bm == null) {
            return null;
        } else {
            File tmpFile = null;
            try {
                // The bitmap goes through a temporary PNG file in the default temp folder:
                // ImageUtil.saveBitmapPNG saves it, its bytes are read back, and the file is
                // deleted.
                tmpFile = File.createTempFile("bmp", ".tmp");
            } catch (IOException e) {
                QLog.e(e);
                // A failure to create the temp file gives null, as a null bitmap does.
                return null;
            }
            String bmpPath = tmpFile.getPath();
            ImageUtil.saveBitmapPNG(bm, tmpFile);
            ret = FileUtil.byteArrayFromFile(bmpPath);
            tmpFile.delete();
        }
        return ret;
    }

    /**
     * 将对象转换成String字符串！ (一般对象继承必须实现 Serializable 接口。 (必须将要字符串转换的Java类实现该接口))
     */
    public static String getSeriString(Object object) {
        String str = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(baos);
            os.writeObject(object);
            // The serialized bytes are Base64-encoded so the result can be stored as text and
            // later read by getObjectFromSerString.
            str = new String(Base64.encodeBase64(baos.toByteArray()));
        } catch (IOException e) {
            QLog.e(e);
        } catch (OutOfMemoryError e) {
            QLog.e(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }

        // Never returns null: any failure gives the empty string.
        return str != null ? str : "";
    }

    /**
     * 读取对象实例. (一般对象继承必须实现 Serializable 接口。 (必须将要字符串转换的Java类实现该接口))
     */
    public static Object getObjectFromSerString(String str) throws Exception {
        Object object = null;
        // Decodes the Base64 text made by getSeriString; an empty decoded result means there is
        // nothing to read, and null is returned.
        byte[] objByte = Base64.decodeBase64(str.getBytes());
        if (objByte != null && objByte.length != 0) {
            ByteArrayInputStream bi = null;
            ObjectInputStream oi = null;
            try {
                bi = new ByteArrayInputStream(objByte);
                oi = new ObjectInputStream(bi);

                // A corrupt stream or an unknown class raises an exception that is not caught here
                // and reaches the caller, while the finally block still closes both streams.
                object = oi.readObject();

            } finally {
                if (oi != null) {
                    oi.close();
                }
                if (bi != null) {
                    bi.close();
                }
            }
        }
        return object;
    }

    /**
     * 将本地raw资源写入指定路径的文件中
     */
    public static void copyAacAsset(int assetId, String path) {
        final int BUFFER_SIZE = 1024;
        InputStream in = null;
        OutputStream out = null;
        try {
            File f = new File(path); // 根据路径创建文件
            in = Application.getInstance().getResources()
                    .openRawResource(assetId);
            // 确保本地AAC目录存在
            File dir = new File(Tools.LOCAL_AAC_DIR);
            // Only Tools.LOCAL_AAC_DIR is created, not the parent of path, so path is expected to
            // lie inside that folder.
            dir.mkdirs();
            out = new FileOutputStream(f);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // Copies in 1024-byte chunks until read returns a non-positive count; errors are
            // logged and can leave a partly written file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            QLog.e(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                QLog.e(e);
            }
        }
    }

    /**
     * 判断是否为存在的 mp3 或 aac 音频文件
     */
    public static boolean validateAudioFile(String audioFileName) {
        boolean isValidateAudioFile = false;
        QLog.p("audioFilePath = " + audioFileName);
        // The file must exist with at least one byte and end in .mp3 or .aac in any letter case,
        // because getExternalFileName lower-cases the extension: "/a/b.MP3" passes, while an empty
        // "b.aac" fails.
        if (audioFileName != null && FileUtil.exists(audioFileName)) { // 判断文件是存在.
            String audioFileEndString = FileUtil.getExternalFileName(new File(
                    audioFileName));
            QLog.p("audioFileEndString = " + audioFileEndString);
            if (audioFileEndString != null
                    && (audioFileEndString.equals("mp3") || audioFileEndString
                    .equals("aac"))) { // 判断文件后缀是否正确.
                isValidateAudioFile = true;
            } else {
                isValidateAudioFile = false;
            }
        } else {
            isValidateAudioFile = false;
        }
        return isValidateAudioFile;
    }

    // 格式化文件字节大小，将原始的字节单位转换成kb，或者M为单位。
    public static String transFileByteSize(long fileLength) {
        // The size is first turned into MB with 1024-based units and printed in full decimals
        // before the unit is chosen.
        double mb = byteSizeToM(fileLength);
        String sizeString = "";
        sizeString = BigDecimal.valueOf(mb).toPlainString();
        // Below 1 MB, the first three decimals of the MB value are shown with "K": 512000 bytes is
        // 0.48828125 MB, which gives "488" and then "488K". Leading zeros are dropped, so 10240
        // bytes (0.009765625 MB) gives "009", then "9K", and 0 bytes gives "0K".
        if (mb < 1) {
            int index = sizeString.indexOf(".");
            int maxSaveNum = 3;
            maxSaveNum = Math.min(maxSaveNum,
                    sizeString.substring(index + 1).length());
            sizeString = sizeString.substring(index + 1, index + 1 + maxSaveNum);
            while (sizeString.startsWith("0") && sizeString.length() > 1) {
                sizeString = sizeString.substring(1, sizeString.length());
            }
            sizeString = sizeString + "K";
        } else {
            // From 1 MB up, one decimal is kept without rounding: 1572864 bytes is 1.5 MB and
            // gives "1.5M", and 3145728 bytes gives "3.0M".
            int index = sizeString.indexOf(".");
            sizeString = sizeString.substring(0, index + 2);
            sizeString = sizeString + "M";
        }

        return sizeString;
    }

    private static double byteSizeToM(long fileLength) {
        double smallvalue = (double) fileLength;
        double onekb = 1024;
        // Divides by 1024 twice, so 1048576 bytes is exactly 1.0.
        return smallvalue / onekb / onekb;
    }

    /** 下载中的文件先写到 路径 + PARTIAL_SUFFIX，写完再改名 */
    public static final String PARTIAL_SUFFIX = ".tmp";

    /**
     * 路径非空且是一个已存在的文件（空文件也算存在）
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // isFile is false for folders, so a directory path gives false even though it exists.
        return new File(path).isFile();
    }

    /**
     * 文件已完整写好：存在、非空，且没有同名的未完成下载（路径 + PARTIAL_SUFFIX）
     */
    public static boolean isFileComplete(String path) {
        if (!isFileExist(path)) {
            return false;
        }
        // For "/x/a.mp4" this needs a non-empty /x/a.mp4 and no /x/a.mp4.tmp beside it.
        return new File(path).length() > 0 && !new File(path + PARTIAL_SUFFIX).exists();
    }

    /**
     * 确保文件的上级目录存在；文件本身不存在时创建空文件。失败时抛出 IOException。
     */
    public static File ensureFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent and skips the folder step; a missing folder that mkdirs
        // cannot create makes the method throw.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("创建目录失败：" + parent);
        }
        // An existing file keeps its content; only a missing one is created empty.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("创建文件失败：" + path);
        }
        return file;
    }

    /**
     * 文件大小（字节），文件不存在时为 0
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // A folder or a missing path also gives 0, so 0 does not tell an empty file apart from no
        // file.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 文件所在目录的路径（不带末尾的“/”），例如 /sdcard/a/b.mp4 得到 /sdcard/a；没有上级目录时为 ""
     */
    public static String getFolderName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path).getParent();
        // A bare name such as "b.mp4" has no parent and yields "".
        return parent == null ? "" : parent;
    }

    /**
     * The object serialized in the file at path (as writeSerObjectToFile writes it); null when the
     * file is missing or does not hold one.
     */
    public static Object readObject(String path) {
        // Folders and missing paths are rejected before any stream is opened;
        // readSerObjectFromFile still returns null for bad content.
        if (!isFileExist(path)) {
            return null;
        }
        return readSerObjectFromFile(path);
    }

    /**
     * Copies the whole stream into the file at path (created with its folders when missing,
     * overwritten otherwise) and closes the stream. Returns false when nothing could be written.
     */
    public static boolean writeFile(String path, InputStream in) {
        if (TextUtils.isEmpty(path) || in == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // ensureFile creates the folders and the file, and the stream truncates any existing
            // content; a failure here is caught below and gives false.
            out = new FileOutputStream(ensureFile(path));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            QLog.e(e);
            return false;
        } finally {
            try {
                // The input stream is closed in every case, on success too, so callers must not
                // reuse it.
                in.close();
            } catch (IOException e) {
                QLog.e(e);
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }
    }

    /**
     * MD5 of the file's bytes as 32 lower-case hex digits; null when the file is missing or
     * unreadable.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // DigestUtils.md5Hex reads the stream through to its end, so a file is hashed without
            // being loaded whole into memory.
            return org.apache.commons.codec.digest.DigestUtils.md5Hex(in);
        } catch (IOException e) {
            QLog.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    QLog.e(e);
                }
            }
        }
    }

    /**
     * True when path is not a folder or is a folder without any entry.
     */
    public static boolean isFolderEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String[] names = new File(path).list();
        // list returns null for a plain file, a missing path or an I/O error, and each of these
        // counts as empty.
        return names == null || names.length == 0;
    }
}
