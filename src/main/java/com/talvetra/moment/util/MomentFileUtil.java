/*
 * Writes and reads single Java-serialized objects to and from files, and copies one file to
 * another byte by byte. The methods handle errors differently: saveObject swallows failures,
 * loadObject turns every failure into a null result, and copyFile throws IOException to its caller
 * and removes any partly written target.
 */
package com.talvetra.moment.util;

import com.core.glcore.util.Log4Cam;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MomentFileUtil {
    @SuppressWarnings("resource")
    public static void saveObject(File file, Serializable ser) {
        // Only overwrites a file that already exists; a missing file is skipped silently rather
        // than created.
        if (!file.exists()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(ser);
            // Flushing pushes the buffered bytes down to the file stream before the object stream
            // is closed.
            oos.flush();
            oos.close();
        } catch (FileNotFoundException e) {
            Log4Cam.log(e.getMessage());
            return;
        } catch (IOException e) {
            // Other I/O errors, including an object graph that cannot be serialized, are dropped
            // without any log entry.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @SuppressWarnings("resource")
    public static Object loadObject(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
            // Any Throwable (missing file, unknown class, corrupt stream) yields null, so callers
            // cannot tell a failure from a stored null.
            return ois.readObject();
        } catch (Throwable e) {
            Log4Cam.log(e.getMessage());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void copyFile(File srcFile, File targetFile) throws IOException {
        // Rejects a missing source or a directory target before opening anything; a target that
        // does not exist yet is created by the output stream.
        if (!srcFile.exists() || targetFile.isDirectory()) {
            throw new IOException("复制出错，请检查参数合法性");
        }
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(srcFile), 4096);
            output = new BufferedOutputStream(new FileOutputStream(targetFile), 4096);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            // Removes the partially written target so no truncated copy is left behind, then
            // rethrows the original error.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            throw e;
        } finally {
            // Close failures are ignored so they cannot mask the copy result or an exception
            // thrown above.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (Throwable r) {
            }
        }
    }
}
