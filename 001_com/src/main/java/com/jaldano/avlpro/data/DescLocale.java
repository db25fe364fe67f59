/*
 * Global locale fields the description databases read to pick zh or en text.
 */
package com.jaldano.avlpro.data;

public class DescLocale {
	public static String	language	= null;
	public static String	country		= null;
	public static String	region		= null;

}
