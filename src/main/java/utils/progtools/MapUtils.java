package utils.progtools;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Small helpers turning map keys/values into arrays and lists,
 * and copying an Object[] into an array of a given component type.
 *
 */

public class MapUtils {
	
	public static Object[] toTypedArray(Object[] array, Class type)
	{
		// type must be a reference type that can hold every element, otherwise arraycopy throws
		// ArrayStoreException. A primitive type fails the cast.
		Object[] typed = (Object[]) Array.newInstance(type, array.length);
		System.arraycopy(array, 0, typed, 0, array.length);
		return typed;
	}
	
	public static Object[] keysToArray(HashMap map) {
		return map.keySet().toArray();
	}
	
	public static Object[] valuesToArray(HashMap map) {
		return map.values().toArray();
	}

	/**
	 * Unlike the array helpers, this is an instance method. Order follows HashMap iteration.
	 */
	public ArrayList keysToList(HashMap map) {
		ArrayList list = new ArrayList();
		Object[] tmp = keysToArray(map);
		for(int i=0;i<tmp.length;i++)
			list.add(tmp[i]);
		return list;
	}
	
	public ArrayList valuesToList(HashMap map) {
		ArrayList list = new ArrayList();
		Object[] tmp = valuesToArray(map);
		for(int i=0;i<tmp.length;i++)
			list.add(tmp[i]);
		return list;
	}
}
