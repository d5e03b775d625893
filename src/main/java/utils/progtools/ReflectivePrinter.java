/*
 * Builds a text description of a class: each declared method with its return and parameter types,
 * and each declared field with its value read from a given instance, then the same for every
 * superclass up to Object. Fields named in printFields are described recursively, using the
 * field's current value when it can be read and its declared type otherwise. The Class-only
 * overloads pass a null instance, so only static fields show values.
 */
package utils.progtools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Describes the methods and fields (with values) of a class and its
 * superclasses using reflection, recursing into the named fields.
 * 
 */

public class ReflectivePrinter {

	public String getContentsOf(Object o)
	{
		return getContentsOf(o.getClass(),o, new String[]{});
	}

	public String getContentsOf(Object o, String[] printFields)
	{
		return getContentsOf(o.getClass(),o,printFields);
	}

	public String getContentsOf(Class c)
	{
		return getContentsOf(c,null, new String[]{});
	}

	public String getContentsOf(Class c, String[] printFields)
	{
		return getContentsOf(c,null,printFields);
	}

	public String getContentsOf(Class c, Object actual, String[] printFields)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("Class: "+c.getName()+"\n");

		Method[] methods = c.getDeclaredMethods();
		for(int i=0;i<methods.length;i++)
		{
			Method method = methods[i];
			method.setAccessible(true);

			Class retc = method.getReturnType();

			sb.append(" Method: "+method.getName()+" "+retc.getName()+" (");

			Class[] paramc = method.getParameterTypes();
			for(int z=0;z<paramc.length;z++)
			{
				Class param = paramc[z];
				sb.append(param.getName());
				if(z<paramc.length-1)
				{
					sb.append(", ");
				}
			}
			sb.append(")"+"\n");
		}

		Field[] fields = c.getDeclaredFields();
		for(int i=0;i<fields.length;i++)
		{
			Field field = fields[i];
			field.setAccessible(true);

			Object val = "unable to get value";
			boolean read = false;
			try
			{
				val = field.get(actual);
				read = true;
			}catch(Throwable e){}

			sb.append(" Field: "+field.getName()+" :: "+field.getType().getName()+" == "+val+"\n");

			// Can we recurse into this field?

			int z = 0;
			// Each name is used once: the recursive call gets printFields without the matched
			// entry, so that name is not followed again inside the field.
			while(z<printFields.length)
			{
				if(field.getName().equals(printFields[z]))
				{
					// We found it! Carry on reflecting...

					String[] np = new String[printFields.length-1];

					// Copies the names before and after index z; for {"a","b","c"} with z 1 the
					// result is {"a","c"}.
					System.arraycopy(printFields, 0, np, 0, z);
					System.arraycopy(printFields, z+1, np, z, printFields.length-(z+1));

					// With a null or unreadable value, the declared type is described instead.
					if(read && val!=null)
						sb.append(getContentsOf(val,np));
					else
						sb.append(getContentsOf(field.getType(),np));

					break;
				}
				z++;
			}

		}

		// Superclasses are described with the same instance and the full list of names, so
		// inherited field values appear too.
		Class sc = c.getSuperclass();
		if(sc!=null)
			sb.append(getContentsOf(sc,actual, printFields));

		return sb.toString();

	}

	/**
	 * Prints a launched process and then the Runtime class, following its currentRuntime field.
	 */
	public static void main(String[] args) throws Exception
	{
		Process p = Runtime.getRuntime().exec("notepad.exe");
		System.out.println(p.hashCode());

		ReflectivePrinter rp = new ReflectivePrinter();
		System.out.println(rp.getContentsOf(p));
		System.out.println(rp.getContentsOf(Runtime.class, new String[]{"currentRuntime"}));
	}

}
