/*
 * Holds one file download's name, URL, byte counts, pause flag and percent; being Serializable, it
 * travels as the "fileinfo" Intent extra between the notification button and DlService.
 */
package com.pelvolin.ui.version.manager;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class DlFileInfo implements Serializable {

	private String filename;//文件名
	private String dlurl;//文件地址
	private long compeleteSize;//已完成大小
	private long fileSize;//文件大小
	/**
	 * Starts paused, so a fresh entry's notification button reads 开始.
	 */
	private boolean isPause=true;
	private int progress;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public long getCompeleteSize() {
		return compeleteSize;
	}
	public void setCompeleteSize(long compeleteSize) {
		this.compeleteSize = compeleteSize;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setProgress(int progress){
		this.progress=progress;
	}
	public String getDlurl() {
		return dlurl;
	}
	public void setDlurl(String dlurl) {
		this.dlurl = dlurl;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public boolean isPause() {
		return isPause;
	}
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	public int getProgress() {
		// Derives the percent from bytes when the size is known: 512 of 2048 gives 512*100/2048 =
		// 25, which is stored back into progress; with a size of 0 the last set value is returned.
		if(0!=fileSize){
			progress=(int) (compeleteSize*100/fileSize);
		}
		return progress;
	}

	@Override
	public String toString() {
		return "DlFileInfo{" +
				"filename='" + filename + '\'' +
				", dlurl='" + dlurl + '\'' +
				", compeleteSize=" + compeleteSize +
				", fileSize=" + fileSize +
				", isPause=" + isPause +
				", progress=" + progress +
				'}';
	}
}
