/*
 * Reads, writes and deletes whole text files in the application's files directory, with
 * no-argument versions bound to the history file name. Content is stored and read as UTF-8.
 */
package com.tordero.ggl.util;

import com.tordero.ggl.GglApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 搜索历史文件的读写，文件放在应用的文件目录下
 */
public class FileHelper {

    private static final String HISTORY = "Histroy.txt";

    private static File file(String fileName) {
        return new File(GglApplication.getInstance().getFilesDir(), fileName);
    }

    public static String readSDFile() throws IOException {
        return readSDFile(HISTORY);
    }

    /**
     * Throws FileNotFoundException while the file does not exist.
     */
    public static String readSDFile(String fileName) throws IOException {
        FileInputStream in = new FileInputStream(file(fileName));
        try {
            // Sized from the file length at this moment; the loop keeps reading because one read
            // may return fewer bytes.
            byte[] buffer = new byte[(int) file(fileName).length()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeSDFile(String content) throws IOException {
        writeSDFile(HISTORY, content);
    }

    public static void writeSDFile(String fileName, String content) throws IOException {
        // Creates the file or truncates an existing one, so each write replaces the whole content.
        FileOutputStream out = new FileOutputStream(file(fileName));
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void deleteFile() {
        deleteFile(HISTORY);
    }

    public static void deleteFile(String fileName) {
        // The result is ignored, so a missing file raises no error.
        file(fileName).delete();
    }
}
