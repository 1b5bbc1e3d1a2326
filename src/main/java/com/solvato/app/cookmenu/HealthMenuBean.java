/*
 * Holds one menu entry as public fields with matching getters and setters; HealthMenuAdapter fills
 * the fields in initData and reads the icon path, title and description in getView.
 */
package com.solvato.app.cookmenu;

public class HealthMenuBean{
	public String deleteFlag;
	/**
	 * One or more image file names with no directory, separated by commas, as in the two-name
	 * value given to bean2 in initData.
	 */
	public String menuBigImg;
	public String menuIcon;
	public String menuIconPress;
	public String menuTitle;
	public String menuDiscrible;
	
	public String getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public String getMenuBigImg() {
		return menuBigImg;
	}
	public void setMenuBigImg(String menuBigImg) {
		this.menuBigImg = menuBigImg;
	}
	public String getMenuIcon() {
		return menuIcon;
	}
	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}
	public String getMenuIconPress() {
		return menuIconPress;
	}
	public void setMenuIconPress(String menuIconPress) {
		this.menuIconPress = menuIconPress;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	public String getMenuDiscrible() {
		return menuDiscrible;
	}
	public void setMenuDiscrible(String menuDiscrible) {
		this.menuDiscrible = menuDiscrible;
	}
}
