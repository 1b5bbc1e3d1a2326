/*
 * Wraps a single int in a nested Command object. The constructor writes it, and observers read it
 * as command.currentType.
 */
package com.solvato.app.frame.command;

/**
 * What the store managers hand their observers: command.currentType is 10 when a channel's apps
 * have arrived and 40 when a download's state has changed.
 */
public class SolvatoTask {
	public Command command = new Command();

	public SolvatoTask(int currentType) {
		command.currentType = currentType;
	}

	public static class Command {
		public int currentType;
	}
}
