/*
 * Plain mutable holder of four strings. SelfCheck_ExpandalbeAdapter builds each row's title from
 * type, doctorname and date_time, and its body from content.
 */
package com.obrolin.abnormalreturn;

/**
 * A doctor's guidance on a self-check: type is "血压" or "血糖".
 */
public class Self_CheckBean {
	private String doctorname;
	/**
	 * Shown exactly as stored; nothing here formats it.
	 */
	private String date_time;
	private String type;
	private String content;

	public String getDoctorname() {
		return doctorname;
	}

	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
