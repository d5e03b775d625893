/*
 * Builds a readable string for any object by recursing into array elements, collection elements
 * and map entries. Each one is printed on its own indented line inside braces labelled Array,
 * Collection or Map, and any other value uses its own toString.
 */
package utils.progtools;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns an object into a string, recursing into arrays,
 * Collections and Maps so their contents can be seen.
 *
 */

public class GenericToString {
	
	public static String toString(Object o)
	{
		StringBuffer sb = new StringBuffer();
		if( o==null )
		{
			// A null value, or a null element anywhere in a nested structure, prints as "null".
			sb.append(o);
		}
		else if( o instanceof Object[] )
		{
			Object[] oo = (Object[])o;
			sb.append("Array {"+"\n");
			for(int i=0;i<oo.length;i++)
				sb.append(" "+toString(oo[i])+"\n");
			sb.append("}"+"\n");
		}
		else if( o instanceof Collection )
		{
			Iterator oo = ((Collection)o).iterator();
			sb.append("Collection {"+"\n");
			while(oo.hasNext())
				sb.append(" "+toString(oo.next())+"\n");
			sb.append("}"+"\n");
		}
		else if( o instanceof Map )
		{
			Map oo = (Map)o;
			Iterator it = oo.keySet().iterator();
			sb.append("Map {"+"\n");
			while(it.hasNext())
			{
				Object key = it.next();
				sb.append(" "+toString(key)+" -> "+toString(oo.get(key))+"\n");
			}
			sb.append("}"+"\n");
		}
		else
		{
			// Primitive arrays are not Object[], so they land here and print as plain objects.
			sb.append(o);
		}
		return sb.toString();
	}
}
