package com.mobile.core.entity;

/**
 * Download record, kept as JSON; length is the whole file's size in bytes and ratio the percent of
 * it downloaded.
 */
public class FileInfo {

	private String fileName;

	private String dir;

	private String url;

	private String length;

	private Integer ratio = 0;

	private Integer version = 0;

	private Integer oldVersion;

	private Integer errVersion = 0;

	private String updateTime;

	public static FileInfo newInstance(IData data) {
		FileInfo fileInfo = new FileInfo();
		JsonUtil.toBean(data.getString(), fileInfo);
		return fileInfo;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public Integer getRatio() {
		return ratio;
	}

	public void setRatio(Integer ratio) {
		this.ratio = ratio;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(Integer oldVersion) {
		this.oldVersion = oldVersion;
	}

	public Integer getErrVersion() {
		return errVersion;
	}

	public void setErrVersion(Integer errVersion) {
		this.errVersion = errVersion;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
