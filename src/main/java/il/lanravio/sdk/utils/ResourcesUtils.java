/*
 * Looks up a public static int constant on a class by field name through reflection.
 */
package il.lanravio.sdk.utils;

import java.lang.reflect.Field;

public class ResourcesUtils {

    /**
     * Any failure, such as a missing field, an instance field or a non-int type, gives -1.
     */
    public static int getIdentifierByReflection(String idName, Class<?> cls) {
        try {
            Field field = cls.getField(idName);
            return field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
