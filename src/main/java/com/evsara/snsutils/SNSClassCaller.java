package com.evsara.snsutils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Static members reached by class name, for resources and optional plugins that may be absent
 * from this program. A missing class, method or field gives null; nothing is thrown.
 */
public class SNSClassCaller {

	/**
	 * Value of a public static field, e.g. ("<package>.R$drawable", "splash").
	 */
	public static Object getStaticField(String className, String fieldName) {
		Object result = null;
		try {
			// get(null) reads only static fields; an instance field throws and is printed.
			result = Class.forName(className).getField(fieldName).get(null);
		} catch (ClassNotFoundException e) {
			// absent: null
		} catch (NoSuchFieldException e) {
			// absent: null
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Calls a public static method, e.g. a plugin's factory getHelper(). As in
	 * SNSPluginBase.callObjectMethod, the first static method with a matching name is invoked
	 * whatever its parameter types; a failed call is printed and gives null.
	 */
	public static Object callStaticMethod(String className, String methodName, Object... args) {
		Object result = null;
		try {
			// getMethods lists public methods only, inherited ones included, in no set order.
			Method methods[] = Class.forName(className).getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(methodName)
						&& Modifier.isStatic(methods[i].getModifiers())) {
					// Wrong argument count or types throw and are printed; other overloads are not
					// tried.
					result = methods[i].invoke(null, args);
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			// An optional plugin outside this program: null.
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
