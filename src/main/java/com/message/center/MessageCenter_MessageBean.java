/*
 * Holds a single public field with a getter and setter, so callers may write content directly or
 * through setContent.
 */
package com.message.center;

/**
 * The body of one message (HTML), shown as the child row of its title.
 */
public class MessageCenter_MessageBean {
	public String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
