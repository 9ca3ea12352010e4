/*
 * Saves Serializable objects as files under the cache directory from FileUtils, using Java object
 * streams, and reads them back. A single lazily created instance serves every call, and file paths
 * are built by joining the base directory, an optional subdirectory and a file name with "/".
 * Failures are not thrown: each exception type the methods catch is logged, and the reads then
 * return null while the writes return false. The write without a directory goes through a
 * temporary ".tmp" file and a rename, while the directory write creates any missing directories
 * and writes straight to the target.
 */
package com.example.tianxiazhilian.helper;

import android.util.Log;

import com.example.tianxiazhilian.choicepicture.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class SerializableFileStore {

    /**
     * Stays null until the first getInstance call creates the only instance.
     */
    private static SerializableFileStore instance = null;

    private final String logTag = "PersistObjectsUtil";

    private SerializableFileStore() {
    }



    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static SerializableFileStore getInstance() {
        if (instance == null) {
            synchronized (SerializableFileStore.class) {
                if (instance == null) {
                    instance = new SerializableFileStore();
                }
            }
        }
        return instance;
    }

    /**
     * 读取持久化文件中的对象
     *
     * @param filename 文件名
     */
    public  Serializable readFile(String filename) {
        Serializable obj = null;

        ObjectInputStream ois = null;
        try {
            if (StringUtils.isEmpty(filename)) {
                return obj;
            }
            String filePath = this.getBaseDir() + "/" + filename;
            File file = new File(filePath);
            // A missing file is not treated as an error: obj stays null and nothing is logged.
            if (file.exists()) {
                ois = new ObjectInputStream(new FileInputStream(filePath));
                obj = (Serializable) ois.readObject();
                // The close in the finally block also covers the paths where readObject throws
                // before reaching this line.
                ois.close();
            }
        } catch (StreamCorruptedException e) {
            Log.e(logTag, "StreamCorruptedException");
        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException");

        } catch (IOException e) {
            Log.e(logTag, "IOException");

        } catch (ClassNotFoundException e) {
            Log.e(logTag, "ClassNotFoundException");

        } catch (NullPointerException e) {
            Log.e(logTag, "NullPointerException");
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e(logTag, e.getMessage());
                }
            }
        }

        return obj;
    }

    /**
     * 读取持久化文件中的对象
     *
     * @param dirname  目录名
     * @param filename 文件名
     */
    public  Serializable readFile(String dirname, String filename) {
        Serializable obj = null;

        ObjectInputStream ois = null;
        try {
            if (StringUtils.isEmpty(filename)) {
                return obj;
            }
            String fileDirPath = this.getBaseDir() + "/" + dirname;
            File fileDir = new File(fileDirPath);
            if (fileDir.exists()) {
                String filePath = fileDirPath + "/" + filename;
                ois = new ObjectInputStream(new FileInputStream(filePath));
                obj = (Serializable) ois.readObject();
                ois.close();
            }
        } catch (StreamCorruptedException e) {
            Log.e(logTag, "StreamCorruptedException");
        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException");

        } catch (IOException e) {
            Log.e(logTag, "IOException");

        } catch (ClassNotFoundException e) {
            Log.e(logTag, "ClassNotFoundException");

        } catch (NullPointerException e) {
            Log.e(logTag, "NullPointerException");
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e(logTag, e.getMessage());
                }
            }
        }

        return obj;
    }

    /**
     * 保存对象到持久化文件
     *
     * @param obj      存储的对象
     * @param filename 文件名
     */
    public  boolean writeFile(Serializable obj, String filename) {
        boolean writeOK = false;
        ObjectOutputStream oos = null;
        if (!StringUtils.isEmpty(filename)) {
            try {
                String filePath = this.getBaseDir() + "/" + filename;
                // The object is written to a temporary file first, so an existing file is only
                // replaced after the new content has been written and closed.
                File tmpFile = new File(filePath + ".tmp");
                oos = new ObjectOutputStream(new FileOutputStream(tmpFile));

                oos.writeObject(obj);
                // Closing before the rename makes sure all serialized bytes are in the temporary
                // file when it takes the final name.
                oos.close();
                writeOK = tmpFile.renameTo(new File(filePath));
            } catch (FileNotFoundException e) {
                Log.e(logTag, e.getMessage());
            } catch (IOException e) {
                Log.e(logTag, e.getMessage());
            } finally {
                // Releases the stream when writeObject or the stream constructor throws; on the
                // success path the stream is already closed.
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        Log.e(logTag, e.getMessage());
                    }
                }
            }
        }
        return writeOK;
    }

    /**
     * 保存对象到持久化文件
     *
     * @param obj      存储的对象
     * @param dirname  目录名
     * @param filename 文件名
     */
    public  boolean writeFile(Serializable obj, String dirname, String filename) {
        boolean writeOK = false;
        ObjectOutputStream oos = null;
        if (!StringUtils.isEmpty(filename)) {
            try {
                String fileDirPath = this.getBaseDir() + "/" + dirname;
                File fileDir = new File(fileDirPath);
                if (!fileDir.exists()) {
                    // 目录不存在时创建目录
                    fileDir.mkdirs();
                }
                String filePath = fileDirPath + "/" + filename;
                oos = new ObjectOutputStream(new FileOutputStream(filePath));

                oos.writeObject(obj);
                oos.close();
                // Success here only means that writing and closing did not throw.
                writeOK = true;
            } catch (FileNotFoundException e) {
                Log.e(logTag, e.getMessage());
            } catch (IOException e) {
                Log.e(logTag, e.getMessage());
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        Log.e(logTag, e.getMessage());
                    }
                }
            }
        }
        return writeOK;
    }


    /**
     * These four aliases all go to the directory variants: readObject and load call the same read,
     * and saveObject and save call the same write.
     */
    public Serializable readObject(String dirname, String filename) { return readFile(dirname, filename); }
    public Serializable load(String dirname, String filename) { return readFile(dirname, filename); }
    public boolean saveObject(Serializable obj, String dirname, String filename) { return writeFile(obj, dirname, filename); }
    public boolean save(Serializable obj, String dirname, String filename) { return writeFile(obj, dirname, filename); }

    private  String getFilesDir() {
        return FileUtils.getCacheSubDirectory("files");
    }

    /**
     * Every read and write builds its path from this value, which is fetched again on each call.
     */
    private  String getBaseDir() {
        return FileUtils.getCacheDirectory();
    }


}
