package com.solvato.app.expection;

import android.app.Application;

public class QuestionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("enter Application****************");
        try{
        	// Registered at startup so uncaught exceptions on any thread are logged; registration
        	// errors are ignored.
        	ExceptionHandler crashHandler = ExceptionHandler.getInstance();
        	//注册crashHandler
        	crashHandler.init(this);
        }catch(Exception e){}
    }
}
