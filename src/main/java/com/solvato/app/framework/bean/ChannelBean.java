/*
 * AppManager uses id as the key of its per-channel lists.
 */
package com.solvato.app.framework.bean;

/**
 * A store channel, named by its id.
 */
public class ChannelBean {
	public String id;
}
