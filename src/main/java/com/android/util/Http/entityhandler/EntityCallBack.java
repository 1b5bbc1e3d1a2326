package com.android.util.Http.entityhandler;

/**
 * 下载请求进度回调接口
 */
public interface EntityCallBack {
	/**
	 * 
	 * @param progress
	 *            当前加载进度
	 * @param progressMax
	 *            文件总大小
	 */
	public void callBack(long progress, long progressMax);
}
