/*
 * Shows one screen chosen by the integer extra "arg1". For the web codes it sets up a WebView,
 * shows a progress dialog while an AsyncTask picks the address for that code, then loads the page.
 * Codes 6 and 7 instead show the feedback or about-us views, built with a Handler that closes the
 * activity. The back and escape keys step back through page history unless a load error has
 * swapped in the inline error page. The activity finishes itself on pause and frees the WebView in
 * onPause or onDestroy, whichever runs first.
 */
package com.cylavel.personcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.aboutus.MyView_AboutUs;
import com.solvato.app.feedback.MyView_FeedBack;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;

public class WebViewActivity extends Activity {
	private WebView webView = null;
	private String webUrl = "";
	ProgressDialog pDialog = null;
	private int arg1 = -1;
	/**
	 * Set by onReceivedError and read by the key listener, so shared state between the two
	 * callbacks.
	 */
	private boolean hasErr = false;
	/**
	 * Any message closes the activity; the feedback and about-us views receive it so they can end
	 * the screen themselves.
	 */
	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();

		// A missing extra yields 0, which matches no branch below, so no content view is set.
		arg1 = intent.getIntExtra("arg1", 0);
		hasErr = false;
		// Every code here has a case in AddWebTask.doInBackground that sets webUrl, so adding a
		// page code needs a change in both places.
		if (arg1 == 2
				|| arg1 == 3
				|| arg1 == 4
				|| arg1 == 5
				|| arg1 == 8
				|| arg1 == 10
				|| arg1 == 11
				|| arg1 == 12
				|| arg1 == 13
				|| arg1 == 14
				|| arg1 == 15
				|| arg1 == 16
				|| arg1 == 17) {
			setContentView(R.layout.webview);
			webView = (WebView) findViewById(R.id.webview_web);
			webView.setFocusable(true);
			webView.requestFocus();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setSupportMultipleWindows(true);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading each link in this same view keeps navigation inside the activity,
					// and returning true tells the WebView the URL was handled.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Once set, the back key stops walking history and falls through to the
					// activity's default handling.
					hasErr = true;
					view.getSettings().setDefaultTextEncodingName("UTF-8");
					view.loadData(
							"<html><meta http-equiv=\"Content-Type\" "
									+ "content=\"text/html; charset=UTF-8\" /><body>"
									+ "<div width=\"100%\" height=\"100%\" align=\"center\">"
									+ "network connect error, please check you network setting!"
									+ "</div></body>", "text/html", "UTF-8");

				}

			});

			webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Returning false leaves the key to the activity, which usually closes it when
					// there is no page history to go back to.
					boolean goBack = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_ESCAPE)) {
						if (!hasErr && webView.canGoBack()) {
							webView.goBack();
							goBack = true;
						}
					}
					return goBack;
				}
			});
			// Started only after the WebView is configured, because onPostExecute loads the chosen
			// address into it.
			new AddWebTask().execute();
		} else if (arg1 == 6) {
			MyView_FeedBack myView = new MyView_FeedBack(WebViewActivity.this,
					finishHandler);
			setContentView(myView.getFeedBackView());
		} else if (arg1 == 7) {
			MyView_AboutUs myView = new MyView_AboutUs(WebViewActivity.this,
					finishHandler);
			setContentView(myView.getAboutUsView());
		}
	}

	class AddWebTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ProgressDialog.show(WebViewActivity.this, "正在加载网页...",
					"请稍后...", true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// 1 means an address was chosen and -1 means failure; onPostExecute reads this value.
			int result = -1;
			if (arg1 != -1) {
				try {
					switch (arg1) {
					case 2:
						webUrl = "http://video.portal.example";
						break;
					case 3:
						webUrl = "http://health.portal.example/symptomPad/pinyinlist.html";
						break;
					case 4:
						webUrl = "http://health.portal.example/diseasePad/pinyinlist.html";
						break;
					case 5:
						webUrl = "http://health.portal.example/doctorPad/list.html";
						break;
					case 8:
						webUrl = "http://video.portal.example/jkptjc.swf";
						break;
					// 由调用方传入的地址
					case 10:
						// Only http or https addresses from the caller are accepted; anything else
						// throws, is caught below, becomes -1, and shows the failure toast with
						// nothing loaded.
						webUrl = getIntent().getStringExtra("url");
						if (!isWebUrl(webUrl)) {
							throw new IllegalArgumentException("unsupported url");
						}
						break;
					// 血压
					case 11:
						// The user's pid is appended as the userid query parameter.
						webUrl = ThreadState.MAIN_URL
								+ "/familymedical/sphygmometerlist4MiniPC.html"
								+ "?userid="
								+ ThreadState.pid;
						break;
					case 12:
						webUrl = ThreadState.MAIN_URL
								+ "/healthrecord/recordyy.html";
						break;
					case 13:
						webUrl = ThreadState.MAIN_URL
								+ "/healthrecord/recorddzda.html";
						break;
					case 14:
						webUrl = ThreadState.MAIN_URL + "/healthrecord/recordtjzx.html";
						break;
					case 15:
						webUrl = ThreadState.MAIN_URL + "/healthrecord/recordyx.html";
						break;
					case 16:
						webUrl = ThreadState.MAIN_URL + "/healthrecord/recordweek.html";
						break;
					case 17:
						webUrl = "http://video.portal.example/jkptjc.swf";
						break;
					default:
						break;
					}
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
					result = -1;
				}

			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// The result is a boxed Integer, so String.valueOf followed by parseInt gives back the
			// 1 or -1 set in doInBackground.
			if (Integer.parseInt(String.valueOf(result)) == -1) {
				ToastUtil.showMyToast(WebViewActivity.this, "加载网页失败，请重新加载！");
			} else if (webView != null) {
				webView.loadUrl(webUrl);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			// Since pausing also finishes the activity, leaving the screen always ends it, and
			// nulling the field stops onDestroy from destroying the view twice.
			webView.destroy();
			webView = null;
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	public void onClick(View view) {
		finish();
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

}
