/*
 * Holds one message's fields as strings, each coded value read by comparing against fixed codes
 * rather than parsing numbers. The adapter reads title, time, replyflg, replystatus and
 * messagetype to build a group row, and the entries in messageValue_List become that row's
 * children.
 */
package com.message.center;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter_ShowMessageBean {

	public String type;//消息类型--->1：消息列表 2：推送消息
	public String crowd;//推送消息收信用户种类--->0:医生群体 1：患者群体 2：单独对象 3：院内医生
	
	public String title;//消息标题
	public String content;//消息内容
	public String date;//消息日期
	/**
	 * The adapter splits this on a space into separate date and time texts; the date field is not
	 * read there.
	 */
	public String time;//消息时间
	public String status;//消息阅读状态--->0：未阅读 1：已阅读
	
	/**
	 * The adapter treats only "1" as a notice needing a reply; any other non-null value is an
	 * announcement.
	 */
	public String replyflg;//回复消息识别--->1：是回复 0：否
	public String pinlvtype;//回复消息频率--->0：每日 1：每周 2：每2周 3：每3周
	public String replyall;//设置本次回复的次数
	public String replyok;//已经回复的次数
	public String replyng;//未回复的次数
	
	public String doctorid;//回复用ID
	/**
	 * Defaults to "0" so a new bean counts as unreplied and never hands null to the adapter's
	 * compareToIgnoreCase call unless a setter stores null.
	 */
	public String replystatus="0";//回复状态--->0：未回复 1：已回复
	public String titleid;//消息ID
	/**
	 * The adapter branches on this code, not on type, to choose push versus message-list display.
	 */
	public String messagetype;//接口消息类型区分标志--->1：推送消息 其他：消息列表
	
	
	/**
	 * Package-private and created non-empty-safe, so the adapter can read its size directly;
	 * assigning null through the setter would make getChildrenCount throw.
	 */
	List<MessageCenter_MessageBean> messageValue_List=new ArrayList<MessageCenter_MessageBean>();
	
	
	public String getPinlvtype() {
		return pinlvtype;
	}
	public void setPinlvtype(String pinlvtype) {
		this.pinlvtype = pinlvtype;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCrowd() {
		return crowd;
	}
	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReplyflg() {
		return replyflg;
	}
	public void setReplyflg(String replyflg) {
		this.replyflg = replyflg;
	}
	public String getReplyall() {
		return replyall;
	}
	public void setReplyall(String replyall) {
		this.replyall = replyall;
	}
	public String getReplyok() {
		return replyok;
	}
	public void setReplyok(String replyok) {
		this.replyok = replyok;
	}
	public String getReplyng() {
		return replyng;
	}
	public void setReplyng(String replyng) {
		this.replyng = replyng;
	}
	public String getDoctorid() {
		return doctorid;
	}
	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}
	public String getReplystatus() {
		return replystatus;
	}
	public void setReplystatus(String replystatus) {
		this.replystatus = replystatus;
	}
	public List<MessageCenter_MessageBean> getMessageValue_List() {
		return messageValue_List;
	}
	public void setMessageValue_List(
			List<MessageCenter_MessageBean> messageValue_List) {
		this.messageValue_List = messageValue_List;
	}
	
	
	public String getTitleid() {
		return titleid;
	}
	public void setTitleid(String titleid) {
		this.titleid = titleid;
	}
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
}
