/*
 * Works on strings whose chars each hold one raw byte, as produced by decoding bytes as
 * ISO-8859-1. isUTF8 re-encodes such a string to those bytes and checks whether they form
 * well-shaped UTF-8 sequences, and convertString re-decodes the same bytes in another charset.
 * Both cast the CharSequence to String, so any other CharSequence type fails with
 * ClassCastException.
 */
package com.obbetia.framework.skysdk.util;

import java.io.UnsupportedEncodingException;

public class StringEncoder {
	public static boolean isUTF8(CharSequence inputStr)
    {
        boolean result = false;
        int i = 0;
        
        try {
	    	// An empty string skips the loop and counts as UTF-8.
	    	byte[] bytes = ((String) inputStr).getBytes("ISO-8859-1");
	        result = true;
	        
	        while (i < bytes.length)
	        {
	            // Casting a negative byte to char sign-extends it to 0xFF80 or above, so only
	            // ASCII bytes 0x00 to 0x7F pass this test.
	            if ((char)bytes[i] < 0x80)
	            {
	                i++;
	                continue ;
	            }
	            else if (((char)bytes[i] & 0xE0) == 0xC0)
	            {
	                // A two-byte lead (110xxxxx) needs one following byte of the form 10xxxxxx.
	                // For example, bytes C3 A9 pass and advance i by 2, while a lone trailing C3
	                // fails the length check.
	                if (bytes.length < i + 2 || (bytes[i + 1] & 0xC0) != 0x80)
	                {
	                    result = false;
	                    break;
	                }
	                else
	                {
	                    i += 2;
	                    continue;
	                }
	            }
	            else if (((char)bytes[i] & 0xF0) == 0xE0)
	            {
	                // A three-byte lead (1110xxxx) needs two continuation bytes inside the array.
	                if (bytes.length < i + 3 || (bytes[i + 1] & 0xC0) != 0x80 || (bytes[i + 2] & 0xC0) != 0x80)
	                {
	                    result = false;
	                    break;
	                }
	                else
	                {
	                    i += 3;
	                    continue;
	                }
	            }
	            else if (((char)bytes[i] & 0xF8) == 0xF0)
	            {
	                if (bytes.length < i + 4 || (bytes[i + 1] & 0xC0) != 0x80 || (bytes[i + 2] & 0xC0) != 0x80 || (bytes[i + 3] & 0xC0) != 0x80)
	                {
	                    result = false;
	                    break;
	                }
	                else
	                {
	                    i += 4;
	                    continue;
	                }
	            }
	            else if (((char)bytes[i] & 0xFB) == 0xF8)
	            {
	                // A lead byte matching this mask needs four continuation bytes.
	                if (bytes.length < i + 5 || (bytes[i + 1] & 0xC0) != 0x80 || (bytes[i + 2] & 0xC0) != 0x80 || (bytes[i + 3] & 0xC0) != 0x80 || (bytes[i + 4] & 0xC0) != 0x80)
	                {
	                    result = false;
	                    break;
	                }
	                else
	                {
	                    i += 5;
	                    continue;
	                }
	            }
	            else
	            {
	                // Any other byte at a lead position, such as a stray continuation byte 0x80 to
	                // 0xBF, rejects the whole string.
	                result = false;
	                break;
	            }
	        }
		} catch (UnsupportedEncodingException e) {
		}
        
        return result;
    }
	
	public static String convertString(CharSequence inputStr, String charsetName) {
    	String result = null;
    	try {
			// For example, "Ã©" becomes bytes C3 A9, which decode in "UTF-8" to "é".
			result = new String(((String) inputStr).getBytes("ISO-8859-1"), charsetName);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name hands back the input itself rather than null.
			result = (String) inputStr;
		}
        
        return result;
    }
	
	
}
