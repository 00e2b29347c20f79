/*
 * Offers logging entry points whose bodies are empty, so every call does nothing.
 */
package com.sollevia.common.util;

public class DebugLog {

	public static void log(final int pPriority, final String pMsg)
	{
	}
	
	public static void d(final String pMsg)
	{
	}

	public static void e(final String pMsg)
	{
	}

	
	public static void i(final String pMsg)
	{
	}
}
