/*
 * Integer codes for the download service, grouped by purpose. Each group has its own range, so no
 * two constants share a value: statuses 1–5, error codes 10–19, commands 101–107, record types
 * 200–205 and qualities 301–303. Nothing here checks that a given value belongs to its group.
 */
package com.obbetia.skyproxyservice;

public class UserDefine {

	/** 错误码 */
	public static final int ERRCODE_NO_ERROR = 10;                // 无错误
	public static final int ERRCODE_RES_INVALID = 11;             // 无效的URL
	public static final int ERRCODE_NET_ERROR = 12;               // 网络错误
	public static final int ERRCODE_DISK_FULL = 13;               // 磁盘满
	public static final int ERRCODE_DISK_ERR = 14;                // 磁盘错误（坏道之类）
	public static final int ERRCODE_SDCARD_FULL = 15;             // sdcard满
	public static final int ERRCODE_SDCARD_ERR = 16;              // sdcard错误
	public static final int ERRCODE_NO_STORAGE = 17;              // 没有存储设备
	public static final int ERRCODE_RES_REMOVED = 18;             // 资源已经移除
	public static final int ERRCODE_UNKNOWN = 19;                 // 未知错误


	/** 下载状态 */
	public static final int STATUS_WAITING = 1;                   // 下载等待
	public static final int STATUS_DOWNLOADING = 2;               // 下载中
	public static final int STATUS_SUCCESS = 3;                   // 下载完成
	public static final int STATUS_ERROR = 4;                     // 下载出错
	public static final int STATUS_STOP = 5;                      // 下载停止

	/** 视频质量 */
	public static final int QUALITY_NORMAL = 301;                 // 普清
	public static final int QUALITY_HIGH = 302;                   // 高清
	public static final int QUALITY_SUPER = 303;                  // 超清


	/**
	 * Record types use 200 for all records and one code per download state. Their order differs
	 * from the STATUS_ codes: waiting is 1 there but 202 here, and downloading is 2 there but 201
	 * here. Converting between the two groups therefore needs an explicit mapping, not a fixed
	 * offset.
	 */
	public static final int RECORD_TYPE_ALL = 200;
	public static final int RECORD_TYPE_DOWNLOADING = 201;
	public static final int RECORD_TYPE_WAITING = 202;
	public static final int RECORD_TYPE_STOPED = 203;
	public static final int RECORD_TYPE_ERR = 204;
	public static final int RECORD_TYPE_SUCCESS = 205;


	/** 控制命令 */
	public static final int CMD_DOWNLOAD_START = 101;             // 开始下载
	public static final int CMD_DOWNLOAD_STOP = 102;              // 停止下载
	public static final int CMD_DOWNLOAD_DEL = 103;               // 删除下载记录
	public static final int CMD_DOWNLOAD_DELALL = 104;            // 删除所有下载
	public static final int CMD_DOWNLOAD_UPDATE = 105;            // 更新下载状态
	public static final int CMD_DOWNLOAD_CALLERR = 106;           // 下载错误
	public static final int CMD_DOWNLOAD_GONEXT = 107;            // 下载下一个

}
