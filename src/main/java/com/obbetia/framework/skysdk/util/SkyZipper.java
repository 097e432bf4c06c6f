/*
 * Compresses and decompresses byte arrays with GZIP entirely in memory, and a main method
 * round-trips a sample text through both to print the sizes and the restored string. Neither
 * method throws: zip signals failure by returning null, while unzip returns its input unchanged.
 * Callers must therefore check for null after zip, but cannot tell a failed unzip from data that
 * was never compressed.
 */
package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SkyZipper {
	
	public static byte[] zip(byte[] originalData) {
		byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // finish() must run before the bytes are read, because it writes the remaining
            // deflated data and the GZIP trailer. Without it, toByteArray would return an
            // incomplete stream.
            GZIPOutputStream gzipout = new GZIPOutputStream(out);
            gzipout.write(originalData);
            gzipout.finish();
            gzipout.close();
            
            result = out.toByteArray();
            out.close();
        } catch (Exception e) {
            // Any failure, including a null input reaching write, is logged here and leaves result
            // null.
            Logger.e("SkyZipper", "zip data error:" +  e.toString());
        }
        
        return result;
    }
	
	public static byte[] unzip(byte[] zippedData) {
        
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(zippedData);
            GZIPInputStream gzipin = new GZIPInputStream(in);
            
            // The output buffer grows as needed, so the 1024-byte chunk only bounds each read and
            // not the size of the result.
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gzipin.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            byte[] result = baos.toByteArray();
            baos.flush();
            baos.close();
            
            gzipin.close();
            in.close();
            // on failure the input is returned unchanged
            zippedData = result;
        } catch (Exception e) {
            // A non-GZIP header, a truncated stream or a null input all end here before zippedData
            // is reassigned.
            Logger.e("SkyZipper", "unzip data error:" +  e.toString());
        }

        return zippedData;
    }
	
	public static void main(String[] args) {

		String testString = "<?xml version='1.0' encoding='GBK'?><?xml-stylesheet type='text/css' href='http://news.163.com/css/allrss.css'?><rss version='2.0'><channel><title>网易手机头条</title><link>http://mobile.163.com/</link><description>手机头条</description><item id='1'><title><![CDATA[三大智能手机操作系统全面PK 哪个更好用？]]></title><link>http://tech.163.com/mobile/12/0428/06/805KDM2000112K8D.html</link><description><![CDATA[眼看就要到五一小长假了，每年这个时候都是一个小的购机高峰期。但是对某些有购机需求的朋友来说，他们可能会感觉有些茫然，不知道买什么样的手机，具体说是不清楚自己应该选择哪个系统平台。 是选择开放的Android平台，还是烂大街的iOS系统亦或是小众WP7平台？其实这三者具有着自己的特色与卖点，下面笔者就为大家来分析以 ]]>......</description><pubDate>2012-04-28 06:51:38</pubDate></item><item id='2'><title><![CDATA[陷阱重重需谨慎 五一购机四大注意事项]]></title><link>http://mobile.163.com/photoview/2ERI0011/16423.html</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-28 07:58:52</pubDate></item><item id='3'><title><![CDATA[手机平板电脑集合体 华硕PadFone试玩]]></title><link>http://mobile.163.com/photoview/2ERI0011/16422.html#p=8033LBNG2ERI0011</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-27 07:33:09</pubDate></item><item id='4'>";              
	    
	    try {
	    	// ISO-8859-1 maps each char to exactly one byte, so the printed original size (a char
	    	// count) matches the number of bytes handed to zip.
	    	byte[] originalData = testString.getBytes("ISO-8859-1");
            byte[] test = SkyZipper.zip(originalData);
            
            System.out.println("original size:" + testString.length());
            System.out.println("zipped size:" + test.length);
            // Decoding with the same charset as the encoding step lets the printed text be
            // compared with testString, which checks zip and unzip together.
            byte[] testUnzip = SkyZipper.unzip(test);
            
            // test string decode
            String testStringUnzip = new String(testUnzip, "ISO-8859-1");
            System.out.println(testStringUnzip);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
