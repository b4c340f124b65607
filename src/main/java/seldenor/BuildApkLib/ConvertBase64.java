/*
 * Static wrappers around the basic java.util.Base64 codec: standard alphabet, padded output, no
 * line breaks.
 */
package seldenor.BuildApkLib;

import java.util.Base64;

// Base64 编解码；解码不是Base64的文本时抛出 IllegalArgumentException
public class ConvertBase64
{
	public static byte[] decode(String str)
	{
		return Base64.getDecoder().decode(str);
	}

	public static String encode(byte[] bytes)
	{
		return Base64.getEncoder().encodeToString(bytes);
	}
}
