package com.evsara.snsutils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class implements SNSPluginInterface, for every method, Call corresponding
 * method with reflection mechanism.
 */

public class SNSPluginBase implements SNSPluginInterface {

	/**
	 * Call a method of the plugin with it's method name, and pass the specific arguments.
	 * 
	 * @param methodName
	 *  	Method name of the corresponding method.
	 * 
	 * @param args
	 * 		Arguments required by the corresponding method.
	 * 
	 */
	@Override
	public Object callObjectMethod(String methodName, Object... args){
		Exception exception = null;
		// getMethods lists only public methods, including inherited ones, so target methods must
		// be public.
		Method methods[] = getClass().getMethods();
		int length = methods.length;
		Object result = null;
		try{
			for (int i = 0; i < length; i++){
				// The first method with a matching name whose parameters take the arguments is
				// invoked; an overload that does not take them is skipped.
				if (methods[i].getName().equals(methodName)) {
					try {
						result = methods[i].invoke(this, args);
						exception = null;
						break;
					} catch (IllegalArgumentException e) {
						exception = e;
					}
				}
			}
		}catch (IllegalAccessException e){
			exception = e;
		}catch (IllegalArgumentException e){
			exception = e;
		}catch (InvocationTargetException e){
			exception = e;
		}

		if (exception != null) {
			exception.printStackTrace();
		}

		// Null when no method matches, when the call failed, or when the method returns void or
		// null.
		return result;
	}
}
