/*
 * Stores each key's bytes as a file of that name in one directory, and uses file modification
 * times as the recency order. open prepares the directory and a version marker file before any
 * instance exists. put writes through a temporary file and then trims the directory. get, put and
 * remove are synchronized on the instance, so one cache object never interleaves them.
 */
package com.yahoo.mobile.client.share.imagecache.diskcache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of one file per key in a directory. Reading a file marks it as used; a write that
 * takes the directory over its size drops the least recently used files. A cache written by
 * another app version is cleared on open.
 */
public class DiskLruCache implements IDiskLruCache {

    private static final String VERSION_FILE = "cache.version";

    /**
     * Keys are used directly as file names inside this directory.
     */
    private final File directory;
    private final long maxSize;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        // A missing or different version file wipes every file, the marker included, and then
        // writes the new marker. For example, opening with 12 over a cache marked 11 leaves an
        // empty cache marked 12.
        if (!version.equals(readText(versionFile))) {
            for (File f : directory.listFiles()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(version.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return new DiskLruCache(directory, maxSize);
    }

    @Override
    public synchronized InputStream get(String key) throws IOException {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file is what makes a read count as a use when trimToSize orders files.
        file.setLastModified(System.currentTimeMillis());
        return new FileInputStream(file);
    }

    @Override
    public synchronized void put(String key, byte[] data) throws IOException {
        // Writing to a temporary name and renaming it means a reader of the key finds either no
        // file or a complete one.
        File tmp = new File(directory, key + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(directory, key))) {
            tmp.delete();
            throw new IOException("Cannot store " + key);
        }
        trimToSize();
    }

    @Override
    public synchronized boolean remove(String key) {
        return new File(directory, key).delete();
    }

    /**
     * Counts every file in the directory, the version file and any leftovers included, against
     * maxSize.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes the oldest files first until the total fits, never the version file. With
        // maxSize 100 and files of 60 (oldest), 50 and 30 bytes, the total of 140 drops to 80
        // after the first deletion, and the loop stops.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            if (!VERSION_FILE.equals(files[i].getName())) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static String readText(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            // Reads until the buffer is full or the stream reports no more bytes, since one read
            // may return fewer bytes than asked for.
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; n += r) {
                // reads the whole file
            }
        } finally {
            in.close();
        }
        return new String(data, "UTF-8");
    }
}
