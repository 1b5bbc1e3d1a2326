/*
 * Holds one item of a consultation's follow-up thread: what was asked, when, its image and sound
 * names and the asker's name, plus the answer's name, time and content. A flag string gives the
 * item's kind. Each field starts as an empty string, so a getter returns "" rather than null until
 * a setter stores null.
 */
package com.welbezo;

/**
 * 咨询追问内容
 * 
 * 
 */
public class Advisory_RepiledBean {
	/**
	 * Named with a lower-case prefix, unlike the fields below, while its accessors use the
	 * Advisory_ask_Content spelling.
	 */
	public String advisory_ask_Content="";// 问内容
	public String advisory_ask_Time="";// 问时间
	public String Advisory_ask_imageurl = "";//问图片名称
	public String Advisory_ask_soundurl = "";//问音频名称
	public String Advisory_ask_name = "";//名称
	/**
	 * 0:回复 flag=2 1:发送疑问
	 */
	public String Advisory_flag = "";
	/**
	 * The answer fields default to empty strings just as the ask fields do, so an item that holds
	 * only a question still reads "" for them.
	 */
	public String Advisory_answername = "";
	public String Advisory_answertime = "";
	public String Advisory_answercontent = "";

	public String getAdvisory_ask_Content() {
		return advisory_ask_Content;
	}

	public void setAdvisory_ask_Content(String advisory_ask_Content) {
		this.advisory_ask_Content = advisory_ask_Content;
	}

	public String getAdvisory_ask_Time() {
		return advisory_ask_Time;
	}

	public void setAdvisory_ask_Time(String advisory_ask_Time) {
		this.advisory_ask_Time = advisory_ask_Time;
	}

	public String getAdvisory_ask_imageurl() {
		return Advisory_ask_imageurl;
	}

	public void setAdvisory_ask_imageurl(String advisory_ask_imageurl) {
		Advisory_ask_imageurl = advisory_ask_imageurl;
	}

	public String getAdvisory_ask_soundurl() {
		return Advisory_ask_soundurl;
	}

	public void setAdvisory_ask_soundurl(String advisory_ask_soundurl) {
		Advisory_ask_soundurl = advisory_ask_soundurl;
	}

	public String getAdvisory_ask_name() {
		return Advisory_ask_name;
	}

	public void setAdvisory_ask_name(String advisory_ask_name) {
		Advisory_ask_name = advisory_ask_name;
	}

	public String getAdvisory_flag() {
		return Advisory_flag;
	}

	public void setAdvisory_flag(String advisory_flag) {
		// Any string is stored as given; it is not checked against the codes listed on the field.
		Advisory_flag = advisory_flag;
	}

	public String getAdvisory_answername() {
		return Advisory_answername;
	}

	public void setAdvisory_answername(String advisory_answername) {
		Advisory_answername = advisory_answername;
	}

	public String getAdvisory_answertime() {
		return Advisory_answertime;
	}

	public void setAdvisory_answertime(String advisory_answertime) {
		Advisory_answertime = advisory_answertime;
	}

	public String getAdvisory_answercontent() {
		return Advisory_answercontent;
	}

	public void setAdvisory_answercontent(String advisory_answercontent) {
		Advisory_answercontent = advisory_answercontent;
	}

}
