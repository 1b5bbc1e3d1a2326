/*
 * Shows locally stored health menus in an adapter view, six rows per page, with the page chosen
 * from outside through index. On first run the constructor writes twenty built-in menus to the
 * local database through DBOperateUtil, then records in the "Config" preferences that seeding is
 * done. It then loads every stored menu into nowPage. getCount and getView both map a row position
 * to entry VIEW_COUNT * index + position of nowPage, so changing index and refreshing the adapter
 * moves between pages.
 */
package com.solvato.app.cookmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.DBOperateUtil;

import java.util.ArrayList;

public class HealthMenuAdapter extends BaseAdapter{
	/**
	 * Zero-based page number; the first row on screen is entry VIEW_COUNT * index of nowPage.
	 */
	public int index = 0;
	public int choiceMenu = 0;
	/**
	 * Rows per page; getCount and getView both use it to turn a page-relative position into an
	 * index in nowPage.
	 */
	public int VIEW_COUNT = 6;
	/**
	 * These three view fields are reassigned on every getView call, so they carry no state from
	 * one row to the next.
	 */
	private TextView title1;
	private TextView content1;
	private ImageView image1;
	private LayoutInflater inflater;
	DBOperateUtil dbUtils;
	/**
	 * The empty list from this initializer is replaced in the constructor by the menus returned
	 * from findLocalList.
	 */
	public ArrayList<HealthMenuBean> nowPage = new ArrayList<HealthMenuBean>();
	SharedPreferences share;
	
	/**
	 * Directory prefix for every menuIcon and menuIconPress path built in initData; getView
	 * decodes icons from these absolute paths.
	 */
	String basePath = "/sdcard/xxt/photo/";
	String[] mDrawables = { 
	};


	
	public HealthMenuAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dbUtils = new DBOperateUtil(context);
		// Seed the local database with the default menus on first run
		boolean firstUse = context.getSharedPreferences("Config", Context.MODE_PRIVATE)
				.getBoolean("FirstUse", true);
		// getBoolean falls back to true when the key is absent, so a fresh install seeds the
		// menus. initData runs before the flag is cleared, so if it throws, the flag stays true
		// and the next construction seeds again.
		if (firstUse) {
			initData();
			setFirstUse(context,false);
		}
		// The cast needs findLocalList to return an ArrayList at run time; any other List type
		// throws ClassCastException here.
		nowPage = (ArrayList<HealthMenuBean>) dbUtils.findLocalList();
	}
	
	/**
	 * commit writes the flag synchronously, so it is stored before the constructor goes on to load
	 * the list.
	 */
	public void setFirstUse(Context ctx,Boolean flag){
		SharedPreferences.Editor sharedata = ctx.getSharedPreferences("Config", Context.MODE_PRIVATE).edit();
		sharedata.putBoolean("FirstUse", flag);
		sharedata.commit();
	}
	
	/**
	 * Builds twenty fixed menus and saves them through saveLocal in order, bean1 to bean20.
	 * menuIcon and menuIconPress are full paths under basePath, while menuBigImg holds one or two
	 * bare file names joined by a comma. deleteFlag is left null on every entry.
	 */
	public void initData() {
		HealthMenuBean bean1 = new HealthMenuBean();
		bean1.menuTitle = "清蒸鲈鱼";
		bean1.menuDiscrible = "简介：清蒸鲈鱼最为补脑";
		bean1.menuIcon = basePath + "qzly.png";
		bean1.menuIconPress = basePath + "qzly_press.png";
		bean1.menuBigImg = "qingzhengluyu.png";
		
		HealthMenuBean bean2 = new HealthMenuBean();
		bean2.menuTitle = "翡翠虾仁";
		bean2.menuDiscrible = "简介：改善食欲不振与全身倦怠";
		bean2.menuIcon =  basePath + "fcxr.png";
		bean2.menuIconPress = basePath + "fcxr_press.png";
		bean2.menuBigImg = "feicuixiaren.png,feicuixiaren_1.png";
		
		HealthMenuBean bean3 = new HealthMenuBean();
		bean3.menuTitle = "腊肉粒炒豆腐";
		bean3.menuDiscrible = "简介： 具有开胃祛寒，消食等功能";
		bean3.menuIcon =  basePath + "lrcdf.png";
		bean3.menuIconPress = basePath + "lrcdf_press.png";
		bean3.menuBigImg = "layoulichaodoufu.png";
		
		HealthMenuBean bean4 = new HealthMenuBean();
		bean4.menuTitle = "菠萝鸡炒饭";
		bean4.menuDiscrible = "简介：可口开胃又营养丰富";
		bean4.menuIcon =  basePath + "bldcf.png";
		bean4.menuIconPress = basePath + "bldcf_press.png";
		bean4.menuBigImg = "boluojidanchaofan.png,boluojidanchaofan_1.png";
		
		HealthMenuBean bean5 = new HealthMenuBean();
		bean5.menuTitle = "糖醋黄花鱼";
		bean5.menuDiscrible = "简介：含有丰富的蛋白质、矿物质和维生素";
		bean5.menuIcon =  basePath + "tchhy.png";
		bean5.menuIconPress = basePath + "tchhy_press.png";
		bean5.menuBigImg = "tangchuhuanghuayu.png,tangchuhuanghuayu_1.png";
		
		HealthMenuBean bean6 = new HealthMenuBean();
		bean6.menuTitle = "白切鸡";
		bean6.menuDiscrible = "简介：增强体力提高人的免疫力";
		bean6.menuIcon =  basePath + "bqj.png";
		bean6.menuIconPress = basePath + "bqj_press.png";
		bean6.menuBigImg = "baiqieji.png,baiqieji_1.png";
		
		HealthMenuBean bean7 = new HealthMenuBean();
		bean7.menuTitle = "金瓜腊味煲";
		bean7.menuDiscrible = "简介：加强胃肠蠕动，催进消化";
		bean7.menuIcon =  basePath + "jglwb.png";
		bean7.menuIconPress = basePath + "jglwb_press.png";
		bean7.menuBigImg = "jingualaweibao.png,jingualaweibao_1.png";

		HealthMenuBean bean8 = new HealthMenuBean();
		bean8.menuTitle = "蚝油生菜";
		bean8.menuDiscrible = "简介：降血脂，降血压，降血糖";
		bean8.menuIcon =  basePath + "hysc.png";
		bean8.menuIconPress = basePath + "hysc_press.png";
		bean8.menuBigImg = "haoyoushengcai.png,haoyoushengcai_1.png";
		
		HealthMenuBean bean9 = new HealthMenuBean();
		bean9.menuTitle = "芥菜海鱼汤";
		bean9.menuDiscrible = "简介：更解暑降火气，非常适合夏天";
		bean9.menuIcon =  basePath + "jchyt.png";
		bean9.menuIconPress = basePath + "jchyt_press.png";
		bean9.menuBigImg = "jicaihaidaitang.png,jicaihaidaitang_1.png";
		
		HealthMenuBean bean10 = new HealthMenuBean();
		bean10.menuTitle = "红焖翅根";
		bean10.menuDiscrible = "简介：颜色漂亮，孩子喜欢的常备菜";
		bean10.menuIcon =  basePath + "hmjc.png";
		bean10.menuIconPress = basePath + "hmjc_press.png";
		bean10.menuBigImg = "hongmenjichi.png,hongmenjichi_1.png";
		
		HealthMenuBean bean11 = new HealthMenuBean();
		bean11.menuTitle = "瓜脯蒸排骨";
		bean11.menuDiscrible = "简介：瓜脯爽脆可口，排骨软绵";
		bean11.menuIcon =  basePath + "gpzpg.png";
		bean11.menuIconPress = basePath + "gpzpg_press.png";
		bean11.menuBigImg = "guapuzhengpaigu.png";
		
		HealthMenuBean bean12 = new HealthMenuBean();
		bean12.menuTitle = "腊鸭炒芦笋";
		bean12.menuDiscrible = "简介：一个健康的素菜-芦笋，味道相当不错";
		bean12.menuIcon =  basePath + "lycs.png";
		bean12.menuIconPress = basePath + "lycs_press.png";
		bean12.menuBigImg = "laychaoshun.png,layachaoshun_1.png";
		
		HealthMenuBean bean13 = new HealthMenuBean();
		bean13.menuTitle = "煎南瓜";
		bean13.menuDiscrible = "简介：南瓜皮有果胶,淀粉和糖分等多种成分";
		bean13.menuIcon =  basePath + "jng.png";
		bean13.menuIconPress = basePath + "jng_press.png";
		bean13.menuBigImg = "jiannangua.png,jiannangua_1.png";
		
		HealthMenuBean bean14 = new HealthMenuBean();
		bean14.menuTitle = "香煎锥鱼";
		bean14.menuDiscrible = "简介：菜香酥可口，肉质细腻";
		bean14.menuIcon =  basePath + "xjzy.png";
		bean14.menuIconPress = basePath + "xjzy_press.png";
		bean14.menuBigImg = "xiangjianzhuiyu.png,xiangjianzhuiyu_1.png";
		
		HealthMenuBean bean15 = new HealthMenuBean();
		bean15.menuTitle = "广式腊味煲";
		bean15.menuDiscrible = "简介：具有较高的食疗营养价值";
		bean15.menuIcon =  basePath + "gslwb.png";
		bean15.menuIconPress = basePath + "gslwb_press.png";
		bean15.menuBigImg = "guangshilaweibo.png,guagnshilaweibao_1.png";
		
		HealthMenuBean bean16 = new HealthMenuBean();
		bean16.menuTitle = "木瓜撞奶";
		bean16.menuDiscrible = "简介：营养非常丰富，都具有美容养颜之功效";
		bean16.menuIcon =  basePath + "mgzn.png";
		bean16.menuIconPress = basePath + "mgzn_press.png";
		bean16.menuBigImg = "muguangchuangnai.png,muguachuangnai_1.png";
		
		HealthMenuBean bean17 = new HealthMenuBean();
		bean17.menuTitle = "酸甜鸡翅";
		bean17.menuDiscrible = "简介：清蒸鲈鱼最为补脑";
		bean17.menuIcon =  basePath + "tsjc.png";
		bean17.menuIconPress = basePath + "tsjc_press.png";
		bean17.menuBigImg = "suantianjichi.png,suantianjichi_1.png";
		
		HealthMenuBean bean18 = new HealthMenuBean();
		bean18.menuTitle = "粤式生料粥";
		bean18.menuDiscrible = "简介：此粥香糯可口，生料鲜嫩";
		bean18.menuIcon =  basePath + "asslz.png";
		bean18.menuIconPress = basePath + "asslz_press.png";
		bean18.menuBigImg = "yueshishengliaozhou.png";

		HealthMenuBean bean19 = new HealthMenuBean();
		bean19.menuTitle = "掌上明珠";
		bean19.menuDiscrible = "简介：增强机体的免疫功能，提高抗病能力";
		bean19.menuIcon =  basePath + "ssmz.png";
		bean19.menuIconPress = basePath + "ssmz_press.png";
		bean19.menuBigImg = "zhangshangmingzhu.png,zhangshangmingzhu_1.png";
		
		HealthMenuBean bean20 = new HealthMenuBean();
		bean20.menuTitle = "马蹄绿豆沙";
		bean20.menuDiscrible = "简介：可口开胃又营养丰富";
		bean20.menuIcon =  basePath + "mtlds.png";
		bean20.menuIconPress = basePath + "mtlds_press.png";
		bean20.menuBigImg = "matilvdougao.png";

		dbUtils.saveLocal(bean1);
		dbUtils.saveLocal(bean2);
		dbUtils.saveLocal(bean3);
		dbUtils.saveLocal(bean4);
		dbUtils.saveLocal(bean5);
		dbUtils.saveLocal(bean6);
		dbUtils.saveLocal(bean7);
		dbUtils.saveLocal(bean8);
		dbUtils.saveLocal(bean9);
		dbUtils.saveLocal(bean10);
		dbUtils.saveLocal(bean11);
		dbUtils.saveLocal(bean12);
		dbUtils.saveLocal(bean13);
		dbUtils.saveLocal(bean14);
		dbUtils.saveLocal(bean15);
		dbUtils.saveLocal(bean16);
		dbUtils.saveLocal(bean17);
		dbUtils.saveLocal(bean18);
		dbUtils.saveLocal(bean19);
		dbUtils.saveLocal(bean20);
		
	}

	/**
	 * Returns VIEW_COUNT or fewer on the last page. With 20 menus and index 3, now is 18 and 20 -
	 * 18 = 2 rows are shown; with index 0 the difference is 20, so 6 is returned.
	 */
	public int getCount() {
		int now = VIEW_COUNT * index;
		return nowPage.size() - now < VIEW_COUNT ? nowPage.size() - now
				: VIEW_COUNT;
	}

	/**
	 * Returns the page-relative position itself, not the bean in that slot.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Creates each row from scratch, since convertView is overwritten by a fresh inflate rather
	 * than reused.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HealthMenuBean bean = null;
		// When the absolute index equals nowPage.size(), no bean is fetched and the row keeps its
		// layout defaults.
		if(VIEW_COUNT * index + position != nowPage.size()){
			bean = nowPage.get(VIEW_COUNT * index + position);
		}
		// Even positions use the left-hand item layout and odd positions the right-hand one, so
		// position 3 gets baomu_list_item_right.
		switch (position % 2) {
		case 0:
			convertView = inflater.inflate(R.layout.baomu_list_item_left, null);
			break;
		case 1:
			convertView = inflater
					.inflate(R.layout.baomu_list_item_right, null);
			break;
		}
		// Both item layouts must contain these three ids, or findViewById returns null and the
		// setters below fail.
		image1 = (ImageView) convertView
				.findViewById(R.id.baomu_list_item_image1);
		title1 = (TextView) convertView
				.findViewById(R.id.baomu_list_item_titile1);
		content1 = (TextView) convertView
				.findViewById(R.id.baomu_list_item_content1);
		
		if(bean!=null){
			// decodeFile returns null when the file is missing or cannot be decoded; the check
			// below then leaves the layout's own image in place.
			Bitmap bm = BitmapFactory.decodeFile(bean.menuIcon);
			BitmapFactory.decodeFile(bean.menuIconPress);
			System.out.println(bean.menuIcon);
			if(bm != null)
			image1.setImageBitmap(bm);
			title1.setText(bean.menuTitle);
			content1.setText(bean.menuDiscrible);
		}
		return convertView;
	}

}
