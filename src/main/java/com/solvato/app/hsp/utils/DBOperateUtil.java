/*
 * Stores and reads menu entries in DBOpenHelper's tables: Dish objects go to cook_menu and
 * HealthMenuBean objects go to cook_menu_local. Each method gets a database from the helper, does
 * one insert or one full-table read, and closes that database itself. Reads map columns by
 * position, so they depend on the column order in the CREATE TABLE statements. After realease the
 * helper is null, and any later call throws.
 */
package com.solvato.app.hsp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvato.app.cookmenu.Dish;
import com.solvato.app.cookmenu.HealthMenuBean;

import java.util.ArrayList;
import java.util.List;

public class DBOperateUtil {
    private DBOpenHelper dbOpenHelper;

    public DBOperateUtil(Context context){
        // Building the helper also creates the tables, because that constructor calls onCreate.
        dbOpenHelper = new DBOpenHelper(context);
    }


    // 保存菜单
    public void save(Dish dishBean){
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // trim is applied only to title, description and smallurl, so a null in any of those
        // throws before the insert; the other fields are stored as given.
        contentValues.put("title",dishBean.getTitle().trim());
        contentValues.put("description",dishBean.getContent().trim());
        contentValues.put("smallurl",dishBean.getSmallImgUrl().trim());
        contentValues.put("smallurldown",dishBean.getSmallImgUrlPress());
        contentValues.put("bigurl",dishBean.getBigImgUrl());
        contentValues.put("addtime",dishBean.getAddtime());
        contentValues.put("deleteflag",dishBean.getDeleteFlag());
        sqLiteDatabase.insert("cook_menu",null,contentValues);
        // Closing here means each save opens its own connection, so saveAll opens and closes once
        // per dish.
        sqLiteDatabase.close();
    }
    // 保存本地菜单
    public void saveLocal(HealthMenuBean localBean){
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // No addtime is written, so that column stays null in local rows.
        contentValues.put("title",localBean.getMenuTitle().trim());
        contentValues.put("description",localBean.getMenuDiscrible().trim());
        contentValues.put("smallurl",localBean.getMenuIcon().trim());
        contentValues.put("smallurldown",localBean.getMenuIconPress());
        contentValues.put("bigurl",localBean.getMenuBigImg());
        contentValues.put("deleteflag",localBean.getDeleteFlag());
        sqLiteDatabase.insert("cook_menu_local",null,contentValues);
        sqLiteDatabase.close();
    }
    
    //查询所有本地菜单
    public List<HealthMenuBean> findLocalList(){
    	List<HealthMenuBean> dishBeanList = new ArrayList<HealthMenuBean>();
    	SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
    	Cursor cursor = sqLiteDatabase.rawQuery("select * from cook_menu_local", null);
    	while (cursor.moveToNext()) {
    		HealthMenuBean localbean = new HealthMenuBean();
    		// select * puts _id at index 0, so indexes 1 to 5 are title, description, smallurl,
    		// smallurldown and bigurl; addtime and deleteflag are not read.
    		localbean.setMenuTitle(cursor.getString(1));
    		localbean.setMenuDiscrible(cursor.getString(2));
    		localbean.setMenuIcon(cursor.getString(3));
    		localbean.setMenuIconPress(cursor.getString(4));
    		localbean.setMenuBigImg(cursor.getString(5));
    		dishBeanList.add(localbean);
    	}
    	sqLiteDatabase.close();
    	return dishBeanList;
    	
    }
    // 保存菜单列表
    public void saveAll(List<Dish> list){
        // A null list throws, and an empty list writes nothing.
        for (Dish dish : list) {
            save(dish);
        }
    }

    // 查询菜单列表
    public List<Dish> findList(){
        List<Dish> dishBeanList = new ArrayList<Dish>();
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from cook_menu", null);
        while(cursor.moveToNext()){
            Dish dish = new Dish();
            // Indexes 1 to 6 follow the cook_menu columns up to addtime; deleteflag at index 7 is
            // not read, and with no ORDER BY the row order is not fixed.
            dish.setTitle(cursor.getString(1));
            dish.setContent(cursor.getString(2));
            dish.setSmallImgUrl(cursor.getString(3));
            dish.setSmallImgUrlPress(cursor.getString(4));
            dish.setBigImgUrl(cursor.getString(5));
            dish.setAddtime(cursor.getString(6));
            dishBeanList.add(dish);
        }
        sqLiteDatabase.close();
        return dishBeanList;
    }

    /**
     * Calling this a second time does nothing, but any later save or find throws because the
     * helper is null.
     */
    public void realease() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }
}
