/*
 * Plain field holder with no logic; all three fields start as null and nothing here checks what is
 * written to them.
 */
package com.tencent.device;

/**
 * A file the device SDK has received: where it was saved, its kind of message ("ImgMsg", "VideoMsg",
 * "AudioMsg") and the sender's extra bytes. The native SDK fills the fields by name, so their names
 * and types stay.
 */
public class TXFileTransferInfo {

	public String file_path;
	public String business_name;
	public byte[] buffer_extra;
}
