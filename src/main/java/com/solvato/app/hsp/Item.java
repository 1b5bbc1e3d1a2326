/*
 * Plain holder for a text, a url and an int image id.
 */
package com.solvato.app.hsp;

public class Item {

	public String text;

	public String url;

	public int imageId;

}
