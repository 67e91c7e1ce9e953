/* Stand-in for the host platform: a deep copy by serialization. */
package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DeepClone {
    public static Object clone(Object original) {
        if (original == null) return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
                out.writeObject(original);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
                return in.readObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("No se puede copiar " + original.getClass().getName(), e);
        }
    }
}
