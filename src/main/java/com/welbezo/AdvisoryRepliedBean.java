/*
 * Holds one consultation entry and the list of follow-up items attached to it, as public fields
 * with matching getters and setters that read and write them directly. The sound and image URLs
 * start as empty strings and the reply list as an empty ArrayList. The other string fields start
 * as null until they are set.
 */
package com.welbezo;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询追问历史记录
 * 
 * 
 */
public class AdvisoryRepliedBean {
	/**
	 * A real boolean that starts false, unlike the three flag fields below, which are kept as
	 * strings and start as null.
	 */
	public boolean flag = false;
	public String Advisory_evaluate_flag;
	public String Advisory_ask_flag;
	public String Advisory_continue_flag;
	public String Advisory_contentid;
	public String Advisory_content;
	public String Advisory_time;
	/**
	 * Starts empty rather than null, so callers can test its length without a null check until a
	 * setter stores null.
	 */
	public String Advisory_soundurl = "";
	public String Advisory_imageurl = "";
	/**
	 * Created eagerly, so getReplied_list returns a usable empty list for a new bean.
	 */
	public List<Advisory_RepiledBean> replied_list = new ArrayList<Advisory_RepiledBean>();
	public String Advisory_picurlpre;
	public String Advisory_soundurlpre;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getAdvisory_evaluate_flag() {
		return Advisory_evaluate_flag;
	}

	public void setAdvisory_evaluate_flag(String advisory_evaluate_flag) {
		Advisory_evaluate_flag = advisory_evaluate_flag;
	}

	public String getAdvisory_ask_flag() {
		return Advisory_ask_flag;
	}

	public void setAdvisory_ask_flag(String advisory_ask_flag) {
		Advisory_ask_flag = advisory_ask_flag;
	}

	public String getAdvisory_continue_flag() {
		return Advisory_continue_flag;
	}

	public void setAdvisory_continue_flag(String advisory_continue_flag) {
		Advisory_continue_flag = advisory_continue_flag;
	}

	public String getAdvisory_contentid() {
		return Advisory_contentid;
	}

	public void setAdvisory_contentid(String advisory_contentid) {
		Advisory_contentid = advisory_contentid;
	}

	public String getAdvisory_content() {
		return Advisory_content;
	}

	public void setAdvisory_content(String advisory_content) {
		Advisory_content = advisory_content;
	}

	public String getAdvisory_time() {
		return Advisory_time;
	}

	public void setAdvisory_time(String advisory_time) {
		Advisory_time = advisory_time;
	}

	public String getAdvisory_soundurl() {
		return Advisory_soundurl;
	}

	public void setAdvisory_soundurl(String advisory_soundurl) {
		Advisory_soundurl = advisory_soundurl;
	}

	public String getAdvisory_imageurl() {
		return Advisory_imageurl;
	}

	public void setAdvisory_imageurl(String advisory_imageurl) {
		Advisory_imageurl = advisory_imageurl;
	}

	public List<Advisory_RepiledBean> getReplied_list() {
		// Returns the stored list itself, so items added by the caller change this bean.
		return replied_list;
	}

	public void setReplied_list(List<Advisory_RepiledBean> replied_list) {
		// Keeps the caller's list instance without copying it; passing null makes getReplied_list
		// return null afterwards.
		this.replied_list = replied_list;
	}

	public String getAdvisory_picurlpre() {
		return Advisory_picurlpre;
	}

	public void setAdvisory_picurlpre(String advisory_picurlpre) {
		Advisory_picurlpre = advisory_picurlpre;
	}

	public String getAdvisory_soundurlpre() {
		return Advisory_soundurlpre;
	}

	public void setAdvisory_soundurlpre(String advisory_soundurlpre) {
		Advisory_soundurlpre = advisory_soundurlpre;
	}

}
