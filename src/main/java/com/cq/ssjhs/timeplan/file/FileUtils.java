/*
 * Holds file helpers for extracting zip archives, deleting recursively, reading lines and checking
 * free space. It also keeps an answers log, wsy_answers.txt, in Application.EXTERNAL_DIR.
 * appendAnswer adds lines to that log and starts it over once it grows past 20 MB. loadAnswers
 * reads it back into a list, and only when hasContent finds bytes in it. hasContent sizes through
 * FileOps.getSize, so a directory at that path counts by the total size of its files.
 */
package com.cq.ssjhs.timeplan.file;

import android.os.Environment;

import com.cq.ssjhs.timeplan.Application;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * call method to tell us it's a zip file.
     */
    public static boolean isZipFile(final String file) {
        // Checks only the suffix, and the check is case-sensitive. A null name throws.
        return file.endsWith(".zip");
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. A path that is neither a file nor a directory is left alone. Delete results are
     * ignored.
     */
    public static void deleteRecursively(final File file) {
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }

            for (final File childFile : files)
                deleteRecursively(childFile);
            file.delete();
        }
    }

    /**
     * Writes each entry under out_dir. A directory entry is only created, and a file entry is
     * streamed in 4096-byte chunks. An entry that fails is printed and skipped. When every entry
     * has been read, the archive itself is deleted; if opening or reading the archive throws, the
     * archive is kept.
     */
    public static void unzip(String unzipfile, String out_dir) {
        ZipInputStream zin = null;
        try {
            FileInputStream fin = new FileInputStream(unzipfile);
            zin = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {

                try {
                    int bLength;
                    byte[] buff = new byte[4096];
                    //引用zip内部单个文件名
                    String name = entry.getName();
                    //最后生成的文件名
                    File file = new File(out_dir, name);
                    // Entries whose resolved path falls outside out_dir are skipped without being
                    // written.
                    if (!isInsideDir(new File(out_dir, "."), file)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parents are created here too, because a file entry can come before, or
                    // without, an entry for its own directory.
                    File parentDir = new File(file.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);

                    try {
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so this loop copies exactly one entry.
                        while ((bLength = zin.read(buff, 0, 4096)) != -1) {
                            bos.write(buff, 0, bLength);
                        }

                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }
            }

            // The stream is closed before the archive file is deleted.
            zin.close();
            deleteRecursively(new File(unzipfile));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // Without the trailing separator, /data/out would be a prefix of /data/outside/f. With it,
        // the prefix becomes /data/out/.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Appends text followed by "\r\n". Any exception is printed, and the method then returns
     * false.
     */
    public static boolean appendAnswer(String text) {
        boolean tag = true;
        try {
            File saveFile = new File(Application.EXTERNAL_DIR, "wsy_answers.txt");

            // Start over once the file grows beyond 20 MB.
            if (saveFile.exists() && saveFile.length() > 1024 * 1024 * 20) {
                deleteRecursively(saveFile);
            }
            if (!saveFile.exists()) {
                File dir = new File(saveFile.getParent());
                dir.mkdirs();
                saveFile.createNewFile();

            }
            // FileWriter uses the default charset, and loadAnswers reads with the default charset
            // as well.
            FileWriter fileWriter = new FileWriter(saveFile, true);
            BufferedWriter writer = new BufferedWriter(fileWriter);

            try {
                writer.write(text + "\r\n");
            } finally {
                writer.close();
            }
            fileWriter.close();
        } catch (Exception ex) {
            tag = false;
            ex.printStackTrace();
        }
        return tag;
    }

    /**
     * True only when size is strictly below the usable bytes of external storage.
     */
    public static boolean hasFreeSpace(long size) {
        return size < Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * Decodes as UTF-8 and adds each line without its terminator. An IOException stops reading
     * quietly and keeps the lines already added. The reader is closed only when the end of the
     * stream is reached normally.
     */
    public static void readLines(InputStream is, List rows) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                rows.add(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
    }

    /**
     * Appends to the list without clearing it first. Returns early when the answers file is
     * missing or empty.
     */
    public static void loadAnswers(List answers) {
        boolean needReload = FileUtils.hasContent(new File(Application.EXTERNAL_DIR, "wsy_answers.txt"));
        if (!needReload) return;
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(new File(Application.EXTERNAL_DIR, "wsy_answers.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                answers.add(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A missing path gives false before any size is taken.
     */
    public static boolean hasContent(File file) {
        if (!file.exists()) return false;

        return FileOps.getSize(file) > 0;
    }
}
