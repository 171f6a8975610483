// Stand-in for db4o's embedded file container: the stored objects are kept in memory in the order
// they were stored and written to the file with Java serialization on commit (and on close); the
// file is read back when it is opened. Stored classes must be Serializable.
package com.db4o;

import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.ext.Db4oIOException;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.ext.IncompatibleFileFormatException;
import com.db4o.ext.OldFormatException;
import com.db4o.query.Query;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.UTFDataFormatException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class FileObjectContainer implements ExtObjectContainer {

    /** First entry of every file this store writes. */
    private static final String MAGIC = "db4o-standin-1";

    private final File file;
    private final List<Object> objects;
    private boolean closed;

    FileObjectContainer(String path) {
        file = new File(path);
        if (file.exists() && !file.canWrite()) {
            throw new DatabaseReadOnlyException(path, null);
        }
        objects = read();
    }

    @SuppressWarnings("unchecked")
    private List<Object> read() {
        if (!file.exists() || file.length() == 0) {
            return new ArrayList<Object>();
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (!MAGIC.equals(in.readUTF())) {
                throw new IncompatibleFileFormatException(file.getPath(), null);
            }
            return (List<Object>) in.readObject();
        } catch (InvalidClassException e) {
            throw new OldFormatException(file.getPath(), e);
        } catch (ClassNotFoundException e) {
            throw new OldFormatException(file.getPath(), e);
        } catch (ObjectStreamException | EOFException | UTFDataFormatException e) {
            // not a file this store wrote, or cut short
            throw new IncompatibleFileFormatException(file.getPath(), e);
        } catch (IOException e) {
            throw new Db4oIOException(file.getPath(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // everything needed was read already
                }
            }
        }
    }

    @Override
    public void store(Object obj) {
        // Storing an object already held does nothing here, and commit serializes each object's
        // state at that moment, so later changes are saved without a new store; db4o keeps the
        // state from the last store call and needs store again to save changes.
        if (indexOf(obj) < 0) {
            objects.add(obj);
        }
    }

    @Override
    public void delete(Object obj) {
        int index = indexOf(obj);
        if (index >= 0) {
            objects.remove(index);
        }
    }

    /** Objects are matched by identity, as the same object stored twice is one entry. */
    private int indexOf(Object obj) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == obj) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void commit() {
        File temp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            out.writeUTF(MAGIC);
            out.writeObject(new ArrayList<Object>(objects));
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                throw new IOException("cannot replace " + file.getPath());
            }
        } catch (IOException e) {
            throw new Db4oIOException(file.getPath(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the write failure is reported already
                }
                temp.delete();
            }
        }
    }

    @Override
    public boolean close() {
        if (closed) {
            return false;
        }
        commit();
        closed = true;
        return true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public ExtObjectContainer ext() {
        return this;
    }

    @Override
    public Query query() {
        return new FileQuery(null, null);
    }

    @Override
    public <T> ObjectSet<T> query(Class<T> clazz) {
        Query query = query();
        query.constrain(clazz);
        return query.execute();
    }

    /**
     * A query node: the root stands for the stored objects, each descend for a field of its
     * parent. Every constraint is kept on the root with the field path it applies to.
     */
    private class FileQuery implements Query {

        private final FileQuery root;
        private final List<String> path;
        private final List<List<String>> constraintPaths = new ArrayList<List<String>>();
        private final List<Object> constraintValues = new ArrayList<Object>();

        FileQuery(FileQuery parent, String fieldName) {
            root = parent == null ? this : parent.root;
            path = new ArrayList<String>();
            if (parent != null) {
                path.addAll(parent.path);
                path.add(fieldName);
            }
        }

        @Override
        public void constrain(Object constraint) {
            root.constraintPaths.add(path);
            root.constraintValues.add(constraint);
        }

        @Override
        public Query descend(String fieldName) {
            return new FileQuery(this, fieldName);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> ObjectSet<T> execute() {
            ObjectSet<T> result = new ObjectSet<T>();
            for (Object obj : objects) {
                if (root.matches(obj)) {
                    result.add((T) obj);
                }
            }
            return result;
        }

        private boolean matches(Object obj) {
            for (int i = 0; i < constraintPaths.size(); i++) {
                Object value = obj;
                for (String fieldName : constraintPaths.get(i)) {
                    Field field = findField(value == null ? null : value.getClass(), fieldName);
                    if (field == null) {
                        return false;
                    }
                    try {
                        value = field.get(value);
                    } catch (IllegalAccessException e) {
                        return false;
                    }
                }
                Object constraint = constraintValues.get(i);
                if (constraint instanceof Class) {
                    if (!((Class<?>) constraint).isInstance(value)) {
                        return false;
                    }
                } else if (constraint == null ? value != null : !constraint.equals(value)) {
                    return false;
                }
            }
            return true;
        }

        private Field findField(Class<?> type, String fieldName) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            return null;
        }
    }
}
