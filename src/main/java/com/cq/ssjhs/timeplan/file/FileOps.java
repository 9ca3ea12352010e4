/*
 * Measures files and directories on disk, and offers small helpers to append a line to a file,
 * test whether a path exists and rename a file. getSize and calcDirSize call each other: getSize
 * passes directories to calcDirSize, which adds up getSize for each child. Children that isSymlink
 * reports as links are not counted, so linked trees are not followed.
 */
package com.cq.ssjhs.timeplan.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOps {

    /**
     * Returns 0 for a null, missing or non-directory argument, and when the listing fails. A child
     * whose link check throws IOException adds nothing to the total.
     */
    public static long calcDirSize(File dir) {
        long size = 0;

        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null)
                return 0;

            for (File file : files) {
                try {
                    if (isSymlink(file))
                        continue;

                    size += getSize(file);
                    // A negative sum means the long total wrapped past Long.MAX_VALUE; the loop
                    // stops and returns that negative value.
                    if (size < 0)
                        break;
                } catch (IOException ex) {
                    continue;
                }
            }
        }

        return size;
    }

    public static long getSize(File file) {
        if (file == null)
            throw new NullPointerException("File must not be null");

        if (!file.exists())
            return 0;

        if (file.isDirectory())
            return calcDirSize(file);

        return file.length();
    }

    /**
     * Resolves the parent canonically first, so links higher up the path do not count and only the
     * last name is tested. Example: /a/b linking to /c gives canonical /c but absolute /a/b, so it
     * returns true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("File must not be null");

        if (file.getParent() != null) {
            File parentFile = file.getParentFile().getCanonicalFile();
            file = new File(parentFile, file.getName());
        }
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    /**
     * Makes the directory, creates the file if it is missing, then appends text plus "\n". Returns
     * true only when the write, flush and close all succeed. Returns false if creating the file
     * throws or the write fails.
     */
    public static boolean appendLine(String dir, String file, String text) {
        boolean tag = false;
        ensureDir(dir);
        StringBuilder content = new StringBuilder(text);
        FileOutputStream fos = null;

        File saveFile = new File(dir + File.separator + file);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e1) {
                return tag;
            }
        }
        try {
            fos = new FileOutputStream(saveFile, true);
            // getBytes() encodes with the platform default charset.
            fos.write(content.append("\n").toString().getBytes());
            fos.flush();
            fos.close();
            tag = true;
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return tag;
    }

    private static void ensureDir(String dir) {
        File d = new File(dir);
        if (!d.exists())
            d.mkdirs();
    }

    /**
     * A null or blank path gives false without touching the file system.
     */
    public static boolean fileExists(String path) {
        boolean result = false;
        if (path == null || path.trim().length() == 0)
            return result;
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Success is judged by whether the target path exists afterwards, not by what renameTo
     * returns.
     */
    public static boolean renameFile(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        oldFile.renameTo(newFile);
        return newFile.exists();
    }

}
