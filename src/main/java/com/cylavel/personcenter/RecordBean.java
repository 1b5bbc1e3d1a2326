package com.cylavel.personcenter;

import java.io.Serializable;

/**
 * Serializable holder that pairs a recording's file path with its time length. The fixed
 * serialVersionUID keeps serialized forms of this class readable across builds.
 */
public class RecordBean implements Serializable {
   
	private static final long serialVersionUID = -4465978360172768436L;
	private String recordPath;
	private int recordTimelen;
	
	public String getRecordPath() {
		return recordPath;
	}
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	public int getRecordTimelen() {
		return recordTimelen;
	}
	public void setRecordTimelen(int recordTimelen) {
		this.recordTimelen = recordTimelen;
	}
	
}
