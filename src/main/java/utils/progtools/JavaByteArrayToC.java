/*
 * Prints a byte array as a C char declaration plus one signed assignment per element.
 */
package utils.progtools;

public class JavaByteArrayToC {
	
	public static void printCArray(byte[] array, String name) throws Exception
	{
		System.out.println( "\nchar "+name+"["+array.length +"];" );
		for(int i=0;i<array.length;i++)
			System.out.println( name+"["+i+"] = "+array[i]+";" );
	}
}
