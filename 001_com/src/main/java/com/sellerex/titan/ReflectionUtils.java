/*
 * Looks up classes by name at run time to read public static fields or call public static methods.
 * Any lookup, access or invocation exception becomes a null result, so callers cannot tell a
 * failure from a real null value.
 */
package com.sellerex.titan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

	public static Object getStaticFieldValue(String className, String fieldName) {
		try {
			Class<?> clazz = Class.forName(className);
			Field field = clazz.getField(fieldName);
			// For a static field the argument to get is ignored, so passing the Class object
			// works.
			return field.get(clazz);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public static Object callStaticMethod(String className, String methodName, Object[] params, Class<?>[] paramTypes) {
		
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, paramTypes);
			// The null receiver fits static methods only; a matching public instance method throws
			// inside invoke and the caller gets null.
			return method.invoke(null, params);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static Object callStaticMethod(String className, String methodName, Class paramType, Object param) {
		
		// This call sits outside the try, so a null paramType throws here instead of yielding
		// null.
		paramType.getName();
		
		Object result = null;
		
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, paramType);
			result = method.invoke(null, param);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
