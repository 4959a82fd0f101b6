package lanlania.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class ReflactionUtil {

	// adds the instance fields of clazz and of its superclasses
	public static void retrieveFields(List fields, Class clazz) {
		// Walks up to Object, whose superclass is null; fields of a subclass come before those of
		// its parents.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			for (int i = 0; i < declared.length; i++) {
				// getDeclaredFields includes private fields; only static ones are left out.
				if (!Modifier.isStatic(declared[i].getModifiers()))
					fields.add(declared[i]);
			}
		}
	}
}
