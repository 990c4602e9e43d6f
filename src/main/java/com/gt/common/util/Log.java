/*
 * Holds one public static flag, true by default, that marks logging as enabled.
 */
package com.gt.common.util;

public class Log {
	public static boolean loggable = true;
}
