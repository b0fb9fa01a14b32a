/*
 * Rebuilds one object from a byte array with Java serialization; the caller casts it and handles
 * I/O or unknown-class failures.
 */
package com.quasarix.commonutility.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ObjectDeserializer {
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bos = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bos);
        Object obj = ois.readObject();
        return obj;
    }
}
