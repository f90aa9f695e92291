/*
 * Reads and writes one object per file with Java serialization. loadObjectData answers null for a
 * missing file or one that fails to open or deserialize, and saveObjectData deletes the file when
 * obj is null or writing fails.
 */
package com.dratemex.boogoo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a Serializable object in a file; a null object deletes the file. */
public class ObjectUtils {
    public static Object loadObjectData(String path) {
        File file = new File(path);
        if (!file.exists())
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveObjectData(Object obj, String path) {
        File file = new File(path);
        if (obj == null) {
            file.delete();
            return;
        }
        // Makes any missing parent folders first, so the stream can open a path whose folder does
        // not exist yet.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
        } catch (Exception e) {
            // Deleting a partly written file leaves no file, so the next loadObjectData answers
            // null.
            file.delete();
        }
    }
}
