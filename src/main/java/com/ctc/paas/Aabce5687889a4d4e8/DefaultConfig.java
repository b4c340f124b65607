/*
 * Holds the mutable startup defaults that main copies into Global and passes to App during
 * onCreate.
 */
package com.ctc.paas.Aabce5687889a4d4e8;

//默认参数管理
public class DefaultConfig
{
	public static String ServerPath = "http://www.buildhost.example/ace/";
	public static String AppGuid = "00000000-0000-0000-0000-000000000000";
	public static boolean StaticLoad = true;	
	public static String Ver = "1.02";
}
