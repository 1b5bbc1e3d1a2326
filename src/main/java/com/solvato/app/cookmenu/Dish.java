/*
 * Holds one dish's title, text, image addresses, time and delete flag, and converts them to and
 * from a JSONObject under the same seven keys. serialize writes those keys, and deserialize reads
 * them back into this instance with optString. The bitmap, pid, selection state and the two
 * download flags never go into the JSON, so they live only in memory. main builds a sample dish
 * and prints its JSON.
 */
package com.solvato.app.cookmenu;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class Dish {
	private boolean isSelected = false;
	
	private static final long serialVersionUID = 1L;
	private String title; // 菜单标题
	private String content; // 菜单内容
	private Bitmap bitmap = null;
	private String smallImgUrl; // 菜单小图地址
	private String smallImgUrlPress; // 菜单小图按键按下地址
	private String bigImgUrl; // 大图地址
	private String addtime; // 添加时间
	private String deleteFlag; // 删除标志
	
	private String pid;
	private boolean isNeedDownLoadSmallImg = false; // 是否需要去下载小图
	private boolean isNeedDownLoadBigImg = false; // 是否需要去下载大图
	/**
	 * Only title and content are set, so the printed JSON holds just those two keys, because
	 * org.json drops a key put with a null value.
	 */
	public static void main(String[] args) {
		Dish dish = new Dish();
		dish.setTitle("鱼头豆腐汤");
		dish.setContent("...");
		
		System.out.println(dish.serialize());
	}
	
	public boolean isNeedDownLoadSmallImg() {
		return isNeedDownLoadSmallImg;
	}

	public void setNeedDownLoadSmallImg(boolean isNeedDownLoadSmallImg) {
		this.isNeedDownLoadSmallImg = isNeedDownLoadSmallImg;
	}

	public boolean isNeedDownLoadBigImg() {
		return isNeedDownLoadBigImg;
	}

	public void setNeedDownLoadBigImg(boolean isNeedDownLoadBigImg) {
		this.isNeedDownLoadBigImg = isNeedDownLoadBigImg;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Any field that is still null is left out of the result, not written as a null entry.
	 */
	public JSONObject serialize() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("smallImgUrl", smallImgUrl);
			jsonObject.put("smallImgUrlPress", smallImgUrlPress);
			jsonObject.put("bigImgUrl", bigImgUrl);
			jsonObject.put("addtime", addtime);
			jsonObject.put("deleteFlag", deleteFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * A missing key becomes an empty string, not null, through optString. Fields outside the seven
	 * keys are left as they were, and the same instance is returned so calls can be chained.
	 */
	public Dish deserialize(JSONObject jsonObject) {
		this.title = jsonObject.optString("title");
		this.content = jsonObject.optString("content");
		this.smallImgUrl = jsonObject.optString("smallImgUrl");
		this.smallImgUrlPress = jsonObject.optString("smallImgUrlPress");
		this.bigImgUrl = jsonObject.optString("bigImgUrl");
		this.addtime = jsonObject.optString("addtime");
		this.deleteFlag = jsonObject.optString("deleteFlag");
		return this;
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

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getSmallImgUrlPress() {
		return smallImgUrlPress;
	}

	public void setSmallImgUrlPress(String smallImgUrlPress) {
		this.smallImgUrlPress = smallImgUrlPress;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	/**
	 * Lists the same seven fields that serialize writes, without the bitmap, pid or flags.
	 */
	@Override
	public String toString() {
		return "Dish [title=" + title + ", content=" + content
				+ ", smallImgUrl=" + smallImgUrl + ", smallImgUrlPress="
				+ smallImgUrlPress + ", bigImgUrl=" + bigImgUrl + ", addtime="
				+ addtime + ", deleteFlag=" + deleteFlag + "]";
	}
}
