/*
 * Reflection helpers for tests. get and set reach int fields, and call invokes a method whose
 * parameters are all int. getDeclaredField and getDeclaredMethod search only the owner's runtime
 * class, not its superclasses.
 */
package branora.game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reads and calls the private parts of a class whose rules a test checks. */
class Inside {
	static int get(Object owner, String name) throws Exception {
		return field(owner, name).getInt(owner);
	}

	static void set(Object owner, String name, int value) throws Exception {
		field(owner, name).setInt(owner, value);
	}

	static Object call(Object owner, String name, int... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		// Each argument is boxed to Integer and looked up as int.class, so only int parameters can
		// be matched. invoke unboxes them again and returns the result boxed.
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = args[i];
		}
		Method method = owner.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner, values);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
