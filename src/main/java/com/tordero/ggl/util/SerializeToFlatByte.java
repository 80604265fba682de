/*
 * Converts an object to a byte array with Java serialization and back again. Bytes from
 * serializeToByte go to restoreObject to rebuild the object graph, and either method returns null
 * when its step fails.
 */
package com.tordero.ggl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互转（Java 序列化），失败时返回 null
 */
public class SerializeToFlatByte {

    public static byte[] serializeToByte(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffered bytes into the array before toByteArray
            // copies it.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object restoreObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result can also come from a serialized null or a null argument.
            return null;
        }
    }
}
