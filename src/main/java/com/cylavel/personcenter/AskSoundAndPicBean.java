/*
 * Plain holder of four strings with accessors. Values are stored exactly as given: filesize is not
 * parsed and type is not checked.
 */
package com.cylavel.personcenter;

/**
 * An attachment of a question: type "0" is a recorded clip (filesize = its seconds), any
 * other type a picture. filestatus "1" is normal, "0" delete mode.
 */
public class AskSoundAndPicBean {
	private String type;
	private String fileurl;
	private String filesize;
	/**
	 * Starts in normal mode, so only an explicit setFilestatus("0") puts an attachment into delete
	 * mode.
	 */
	private String filestatus = "1";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFilestatus() {
		return filestatus;
	}

	public void setFilestatus(String filestatus) {
		this.filestatus = filestatus;
	}
}
