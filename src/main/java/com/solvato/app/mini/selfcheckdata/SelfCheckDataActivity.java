/*
 * Shows self-check data pages in a WebView, and eight image buttons choose what is shown. The
 * fields type, days, tubiao, xueya_maibo and page form a query string that is appended to
 * ThreadState.WDZJSJ_XY or ThreadState.WDZJSJ_XT. Each click changes one field, restyles the
 * buttons, rebuilds the URL and reloads. Focus changes only restyle the buttons, working out the
 * look from the same fields. Pages on those two hosts get a JavaScript bridge named "Android" that
 * reports a total count for the label, and Back steps back through WebView history.
 */
package com.solvato.app.mini.selfcheckdata;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.log.Log_log;

/** 自检数据界面 */
public class SelfCheckDataActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener{

	private WebView webView;

	/**
	 * xueya_url and xuetang_url are query strings starting with "?", and webUrl holds the full URL
	 * last loaded.
	 */
	private String webUrl = "",	xueya_url = "",	xuetang_url = "",nowpage = "";

	/**
	 * type 0 picks WDZJSJ_XY and 1 picks WDZJSJ_XT; days is 14, 30 or 90; tubiao and xueya_maibo
	 * flip between 0 and 1 and are sent as displaytype and coltype; page starts at 1; totalpage is
	 * written by the bridge.
	 */
	private int type = 0,days = 14,tubiao = 0,xueya_maibo = 0,page = 1,totalpage = 1;

	private ImageButton xueya_bt,xuetang_bt,bt_14,bt_30,bt_90,bt_tb,bt_xyz,bt_mbz;
	
	private TextView total_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FEATURE_PROGRESS is what makes the setProgress calls in onProgressChanged show anything.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.selfcheckdata);

		xueya_bt = (ImageButton) findViewById(R.id.selfcheckdata_xueya);
		xuetang_bt = (ImageButton) findViewById(R.id.selfcheckdata_xuetang);
		bt_14 = (ImageButton) findViewById(R.id.selfcheckdata_14);
		bt_30 = (ImageButton) findViewById(R.id.selfcheckdata_30);
		bt_90 = (ImageButton) findViewById(R.id.selfcheckdata_90);
		bt_tb = (ImageButton) findViewById(R.id.selfcheckdata_tubiao);
		bt_xyz = (ImageButton) findViewById(R.id.selfcheckdata_xueyazhi);
		bt_mbz = (ImageButton) findViewById(R.id.selfcheckdata_maibozhi);
		total_tv = (TextView) findViewById(R.id.selfcheckdata_totalcount);

		xueya_bt.setOnClickListener(this);
		xuetang_bt.setOnClickListener(this);
		bt_14.setOnClickListener(this);
		bt_30.setOnClickListener(this);
		bt_90.setOnClickListener(this);
		bt_tb.setOnClickListener(this);
		bt_xyz.setOnClickListener(this);
		bt_mbz.setOnClickListener(this);
		
		// onFocusChange expects exactly these eight buttons, so a new button needs both listeners
		// and a case in each switch.
		bt_14.setOnFocusChangeListener(this);
		bt_30.setOnFocusChangeListener(this);
		bt_90.setOnFocusChangeListener(this);
		xueya_bt.setOnFocusChangeListener(this);
		xuetang_bt.setOnFocusChangeListener(this);
		bt_tb.setOnFocusChangeListener(this);
		bt_xyz.setOnFocusChangeListener(this);
		bt_mbz.setOnFocusChangeListener(this);

		webView = (WebView) findViewById(R.id.selfcheckdata_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The bridge is added before the first load so the initial page can call
		// Android.getPageSize.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSelfCheckPage(url)) {
					view.addJavascriptInterface(new JavaScriptInterface(SelfCheckDataActivity.this), "Android");
				} else {
					view.removeJavascriptInterface("Android");
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.getSettings().setDefaultTextEncodingName("UTF-8");
				String errorHtml = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><body>"+ "<div width=\"100%\" height=\"100%\" align=\"center\">"+ "network connect error, please check you network setting!"+ "</div></body>";
				view.loadData(errorHtml, "text/html", "UTF-8");
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				setProgress(progress);
			}
		});
		//设置返回键
		webView.setOnKeyListener(new View.OnKeyListener() { 
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
				// Back goes back one page on key down, only while there is history. Otherwise it
				// returns false so the Activity handles it.
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) { 
					//返回键退回 
					webView.goBack(); 
					flag = true;
				}
				return flag;
			} 
		});

		// With the defaults and a pid of P, xueya_url is
		// "?userid=P&days=14&displaytype=0&coltype=0&page=1".
		xueya_url = "?userid=" + ThreadState.pid + "&days=" + days+ "&displaytype=" + tubiao + "&coltype=" + xueya_maibo + "&page=" + page;
		xuetang_url = "?userid=" + ThreadState.pid + "&days=" + days + "&displaytype=" + tubiao + "&page=" + page;
		webUrl = ThreadState.WDZJSJ_XY + xueya_url;
		Log.d("test", "默认血压数据url="+webUrl);
		webView.loadUrl(webUrl);//加载自检数据webview
		// These starting backgrounds match the default fields: type 0, xueya_maibo 0, days 14,
		// tubiao 0.
		xueya_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_select);//血压
		bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueya_select);//血压值
		bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibozhi_bg);//脉搏值
		bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_select);//最近14天
		bt_tb.setBackgroundResource(R.drawable.selfcheckdata_tubiao_up);//图表/列表切换
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selfcheckdata_xueya:
			xueya_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_select);
			xuetang_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_bg);
			bt_xyz.setVisibility(View.VISIBLE);
			bt_mbz.setVisibility(View.VISIBLE);
			type = 0;
			break;
		case R.id.selfcheckdata_xuetang:
			// The xuetang query has no coltype, so these two buttons are hidden; xueya_maibo keeps
			// its value for when type goes back to 0.
			bt_xyz.setVisibility(View.GONE);
			bt_mbz.setVisibility(View.GONE);
			xuetang_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_select);
			xueya_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_bg);
			type = 1;
			break;

		case R.id.selfcheckdata_14:
			bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_select);
			bt_30.setBackgroundResource(R.drawable.selfcheckdata_30_bg);
			bt_90.setBackgroundResource(R.drawable.selfcheckdata_90_bg);
			days = 14;
			break;
		case R.id.selfcheckdata_30:
			bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_bg);
			bt_30.setBackgroundResource(R.drawable.selfcheckdata_30_select);
			bt_90.setBackgroundResource(R.drawable.selfcheckdata_90_bg);
			days = 30;
			break;
		case R.id.selfcheckdata_90:
			bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_bg);
			bt_30.setBackgroundResource(R.drawable.selfcheckdata_30_bg);
			bt_90.setBackgroundResource(R.drawable.selfcheckdata_90_select);
			days = 90;
			break;
		case R.id.selfcheckdata_tubiao:
			if(tubiao == 0){
				tubiao = 1;
				bt_tb.setBackgroundResource(R.drawable.selfcheckdata_liebiao_down);
			}else{
				tubiao = 0;
				bt_tb.setBackgroundResource(R.drawable.selfcheckdata_tubiao_down);
			}
			break;
		case R.id.selfcheckdata_xueyazhi:
			bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueya_select);
			bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibozhi_bg);
			xueya_maibo = 0;
			break;
		case R.id.selfcheckdata_maibozhi:
			bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibo_select);
			bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueyazhi_bg);
			xueya_maibo = 1;
			break;
		default:
			break;
		}
		// type chooses both the base URL and whether coltype is included.
		if(type == 0){
			xueya_url = "?userid=" + ThreadState.pid + "&days=" + days+ "&displaytype=" + tubiao + "&coltype=" + xueya_maibo + "&page=" + page;
			webUrl = ThreadState.WDZJSJ_XY + xueya_url;
		}else{
			xuetang_url = "?userid=" + ThreadState.pid + "&days=" + days + "&displaytype=" + tubiao + "&page=" + page;
			webUrl = ThreadState.WDZJSJ_XT + xuetang_url;
		}
		Log_log.WriteLog("加载自检数据", webUrl);
		webView.loadUrl(webUrl);
		
	}
	
	/**
	 * Only hosts are compared, ignoring case, so scheme and path do not matter. A null URL, or one
	 * that parses with no host, gives false.
	 */
	private boolean isSelfCheckPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(ThreadState.WDZJSJ_XY).getHost())
				|| host.equalsIgnoreCase(Uri.parse(ThreadState.WDZJSJ_XT).getHost());
	}
	
	/**
	 * The page calls these methods on a WebView background thread, not the UI thread.
	 */
	class JavaScriptInterface {
		Context mContext;
		JavaScriptInterface(Context c) {
			mContext = c;
		}
		
		/**
		 * A non-numeric s throws inside the try, leaving totalpage unchanged. A total of 0 or more
		 * is shown; a negative one is stored, but the label is left as it was.
		 */
		@JavascriptInterface
		public void getPageSize(String s) { //得到总数，js调用接口
			try {
				totalpage = Integer.parseInt(s);
				if(totalpage>=0){
					// post moves setText onto the UI thread; for example, s = "25" shows "总数：25条".
					total_tv.post(new Runnable() { public void run() { total_tv.setText("总数："+totalpage+"条"); } });
				}
				Log_log.WriteLog("自检数据js取总页数", s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			switch (v.getId()) {
			case R.id.selfcheckdata_xueya:
				xueya_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_bg);
				break;
			case R.id.selfcheckdata_xuetang:
				xuetang_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_bg);
				break;
			case R.id.selfcheckdata_14:
				bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_bg);
				break;
			case R.id.selfcheckdata_30:
				bt_30.setBackgroundResource(R.drawable.selfcheckdata_30_bg);
				break;
			case R.id.selfcheckdata_90:
				bt_90.setBackgroundResource(R.drawable.selfcheckdata_90_bg);
				break;
			case R.id.selfcheckdata_tubiao:
				// tubiao chooses which icon set the focused look uses, so it matches the current
				// display mode.
				if(tubiao == 0){
					bt_tb.setBackgroundResource(R.drawable.selfcheckdata_tubiao_bg);
				}else{
					bt_tb.setBackgroundResource(R.drawable.selfcheckdata_liebiao_bg);
				}
				break;
			case R.id.selfcheckdata_xueyazhi:
				bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueyazhi_bg);
				break;
			case R.id.selfcheckdata_maibozhi:
				bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibozhi_bg);
				break;
			default:
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.selfcheckdata_xueya:
				if(type == 0){
					xueya_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_select);
				}
				break;
			case R.id.selfcheckdata_xuetang:
				if(type == 1){
					xuetang_bt.setBackgroundResource(R.drawable.selfcheckdata_tab_select);
				}
				break;
			case R.id.selfcheckdata_14:
				if(days == 14){
					bt_14.setBackgroundResource(R.drawable.selfcheckdata_14_select);
				}
				break;
			case R.id.selfcheckdata_30:
				if(days == 30){
					bt_30.setBackgroundResource(R.drawable.selfcheckdata_30_select);
				}
				break;
			case R.id.selfcheckdata_90:
				if(days == 90){
					bt_90.setBackgroundResource(R.drawable.selfcheckdata_90_select);
				}
				break;
			case R.id.selfcheckdata_tubiao:
				if(tubiao == 0){
					bt_tb.setBackgroundResource(R.drawable.selfcheckdata_tubiao_up);
				}else{
					bt_tb.setBackgroundResource(R.drawable.selfcheckdata_liebiao_up);
				}
				break;
			case R.id.selfcheckdata_xueyazhi:
				// Both branches set a background, so the button drops whichever look focus gave
				// it.
				if(xueya_maibo == 0){
					bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueya_select);
				}else{
					bt_xyz.setBackgroundResource(R.drawable.selfcheckdata_xueyazhi_bg);
				}
				break;
			case R.id.selfcheckdata_maibozhi:
				if(xueya_maibo == 1){
					bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibo_select);
				}else{
					bt_mbz.setBackgroundResource(R.drawable.selfcheckdata_maibozhi_bg);
				}
				break;
			default:
				break;
			}
		}
		
	}
}
