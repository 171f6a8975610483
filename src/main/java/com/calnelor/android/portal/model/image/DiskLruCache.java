/*
 * Instances come only from open, which checks the stored version, rebuilds the entry table from
 * the files on disk and trims to maxSize. Reads go through get, which opens one stream per value
 * and wraps them in a Snapshot. Writes go through edit, then newOutputStream, then commit or
 * abort; both of the last two call completeEdit to rename or delete the temp files. The shared
 * state is the lruEntries map and the running size total, both guarded by the instance lock.
 * completeEdit and removeEntry keep size in step with the lengths they change.
 */
package com.calnelor.android.portal.model.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * 磁盘LRU缓存。每个key对应 valueCount 个文件（key.0、key.1 …），写入时先写 .tmp 文件，
 * commit 时一起改名生效；总大小超过 maxSize 时删除最久未用的条目。
 * 打开时按文件修改时间恢复已有条目的先后，appVersion 变化时清空目录。
 */
public final class DiskLruCache {

    private static final String VERSION_FILE = "version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Sum of the lengths of all entries in lruEntries; only readEntries, completeEdit and
     * removeEntry change it.
     */
    private long size = 0;

    /** 按访问顺序排列，最久未用的在前 */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        // Limits are checked before the disk is touched, so a zero maxSize never creates the
        // directory.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        // mkdirs returns false when the directory already exists, so success is judged by
        // isDirectory instead.
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        // checkVersion may wipe the directory, so readEntries must run after it. trimToSize in
        // turn needs the size that readEntries has summed.
        cache.checkVersion();
        cache.readEntries();
        cache.trimToSize();
        return cache;
    }

    /**
     * 删除目录下的全部内容（目录本身保留）
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            // Recursion comes first because File.delete fails on a directory that is not empty.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // A failed delete counts as an error only if the file still exists, which tolerates a
            // file removed in the meantime.
            if (!file.delete() && file.exists()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * 返回 key 的快照，没有或文件已被删除时返回 null
     */
    public synchronized Snapshot get(String key) {
        // The map is in access order, so this lookup moves the key to the newest end, even when
        // null is then returned for an unreadable entry.
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                // Streams for all values are opened before returning, so a caller never gets a
                // snapshot with a value missing.
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // 文件已被外部删除（如 deleteContents），条目作废
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            // removeEntry subtracts the recorded lengths, so size stays consistent even though the
            // files are already gone.
            removeEntry(entry);
            return null;
        }
        for (int i = 0; i < valueCount; i++) {
            // Touching the modification time records this use on disk, so the next open ranks the
            // entry as recent when it rebuilds order from lastModified.
            entry.getCleanFile(i).setLastModified(System.currentTimeMillis());
        }
        // The caller owns the returned streams and must close them.
        return new Snapshot(ins);
    }

    /**
     * 开始编辑 key，同一 key 正在编辑时返回 null
     */
    public synchronized Editor edit(String key) {
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            // A new key gets an unreadable entry at once, so get returns null for it until the
            // first successful commit.
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // Only one editor may exist per key; a second caller gets null rather than waiting.
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        return editor;
    }

    public synchronized void flush() throws IOException {
        // Committed values are already on disk, so flushing only has to trim.
        trimToSize();
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that was already committed or aborted, because each completion clears
        // currentEditor.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                // Example with valueCount 2: a new key whose editor wrote only index 0 fails here.
                // Both temp files are then deleted below and the key is dropped.
                if (!editor.written[i] || !entry.getDirtyFile(i).exists()) {
                    // 新条目必须写全所有值
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // For an existing entry, indexes that were not written keep their old clean file
                // and length, so a commit can replace just some of the values.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    // The old length is subtracted before the rename and the new length added
                    // after; replacing 300 bytes with 120 lowers size by 180.
                    size -= entry.lengths[i];
                    // The old clean file is deleted first because how renameTo handles an existing
                    // target depends on the platform.
                    clean.delete();
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("failed to rename " + dirty);
                    }
                    entry.lengths[i] = clean.length();
                    size += entry.lengths[i];
                }
            } else {
                // On abort or a failed commit every temp file is removed, and the previous clean
                // values stay intact.
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
        } else if (!entry.readable) {
            // An entry that was never committed is dropped from the map; a readable one keeps its
            // previous values.
            lruEntries.remove(entry.key);
        }
        // A commit that pushes size past maxSize evicts the oldest readable entries that have no
        // editor open.
        trimToSize();
    }

    private void removeEntry(Entry entry) {
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        // There is no open-editor check here; trimToSize skips such entries before calling this.
        lruEntries.remove(entry.key);
    }

    private synchronized void trimToSize() {
        Iterator<Map.Entry<String, Entry>> it = lruEntries.entrySet().iterator();
        List<Entry> toRemove = new ArrayList<Entry>();
        // The loop works on a copy of size and removes entries only afterwards. Removing from the
        // map while its iterator is live would break the iteration.
        long remaining = size;
        while (remaining > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            // Entries being edited or never committed are skipped, so size can stay above maxSize
            // when only such entries remain.
            if (entry.currentEditor != null || !entry.readable) {
                continue;
            }
            toRemove.add(entry);
            // Example: with maxSize 100, size 150 and the two oldest entries 30 and 40 long,
            // remaining drops to 120 and then 80, so those two are removed.
            for (long length : entry.lengths) {
                remaining -= length;
            }
        }
        for (Entry entry : toRemove) {
            removeEntry(entry);
        }
    }

    /**
     * 版本文件与 appVersion 不同时清空目录；没有版本文件时只写入版本
     */
    private void checkVersion() throws IOException {
        File versionFile = new File(directory, VERSION_FILE);
        if (versionFile.exists()) {
            // Stays -1 when the file holds no integer, so it matches only an appVersion of -1.
            int stored = -1;
            Scanner scanner = null;
            try {
                scanner = new Scanner(versionFile, "UTF-8");
                if (scanner.hasNextInt()) {
                    stored = scanner.nextInt();
                }
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
            if (stored == appVersion) {
                return;
            }
            // A mismatch wipes the whole directory, version file included, before the new version
            // is written below.
            deleteContents(directory);
        }
        // Reached both after a wipe and when no version file existed. A directory without a
        // version file keeps its contents and just gains one.
        FileWriter writer = new FileWriter(versionFile);
        try {
            writer.write(String.valueOf(appVersion));
        } finally {
            writer.close();
        }
    }

    /**
     * 由目录中的文件恢复条目：删掉未提交的 .tmp，值文件不全的条目也删掉
     */
    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Set<String> keys = new HashSet<String>();
        for (File file : files) {
            String name = file.getName();
            // Temp files are leftovers of edits that never committed, so they are deleted rather
            // than restored.
            if (name.endsWith(TEMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Keys are cut at the last dot, so a key that contains dots still maps back: a.b.0
            // gives a.b. Names with no dot, or starting with one, are skipped.
            if (dot > 0 && !VERSION_FILE.equals(name)) {
                keys.add(name.substring(0, dot));
            }
        }
        List<Entry> entries = new ArrayList<Entry>();
        for (String key : keys) {
            Entry entry = new Entry(key);
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) {
                File clean = entry.getCleanFile(i);
                // An entry missing any value file is incomplete, and all of its value files are
                // deleted below.
                if (!clean.isFile()) {
                    complete = false;
                    break;
                }
                entry.lengths[i] = clean.length();
                // Takes the newest modification time among the entry's value files; get refreshes
                // those times on each read.
                entry.lastUsed = Math.max(entry.lastUsed, clean.lastModified());
            }
            if (complete) {
                entry.readable = true;
                entries.add(entry);
            } else {
                for (int i = 0; i < valueCount; i++) {
                    entry.getCleanFile(i).delete();
                }
            }
        }
        // Entries are sorted oldest first and inserted in that order, so the access-ordered map
        // starts with the least recently used entry.
        Entry[] sorted = entries.toArray(new Entry[entries.size()]);
        Arrays.sort(sorted, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.lastUsed < b.lastUsed ? -1 : (a.lastUsed == b.lastUsed ? 0 : 1);
            }
        });
        for (Entry entry : sorted) {
            lruEntries.put(entry.key, entry);
            for (long length : entry.lengths) {
                size += length;
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 一个条目在 get 时的内容
     */
    public final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }
    }

    /**
     * 编辑一个条目的值，commit 后生效
     */
    public final class Editor {
        private final Entry entry;
        private final boolean[] written;

        private Editor(Entry entry) {
            this.entry = entry;
            // One flag per value records which indexes this editor opened, for the check
            // completeEdit makes on new entries.
            this.written = new boolean[valueCount];
        }

        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                // Throws once the edit has been committed or aborted, because currentEditor no
                // longer points to this editor.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                written[index] = true;
                // Writes go only to the temp file; the clean file is untouched until commit
                // renames the temp file over it.
                return new FileOutputStream(entry.getDirtyFile(index));
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    private final class Entry {
        private final String key;
        private final long[] lengths;
        /**
         * True once the entry has a full committed set of value files; get and trimToSize ignore
         * entries where it is false.
         */
        private boolean readable;
        /**
         * Set only by readEntries, to order entries on open; after that the map keeps the access
         * order.
         */
        private long lastUsed;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + TEMP_SUFFIX);
        }
    }
}
