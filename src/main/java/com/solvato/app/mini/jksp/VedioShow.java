/*
 * Shows a web page in an embedded WebView. showMyVedio inflates the layout and configures the
 * WebView for JavaScript, plugins, file access and zoom. It then starts AddWebTask, which shows a
 * progress dialog and loads webUrl when it finishes. Links clicked in the page are not followed in
 * place but handed to WebViewActivity. The back key steps back through history, or posts message
 * 404 with arg1 101 to the handler when there is none.
 */
package com.solvato.app.mini.jksp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.WebViewActivity;
import com.solvato.app.hsp.mini.R;

public class VedioShow {

	private Context context = null;
	private WebView webView = null;
	private ProgressDialog pDialog = null;
	private Handler handler = null;
	/**
	 * Page that AddWebTask loads after the view is built.
	 */
	private String webUrl = "";
	private String Url="";
	public VedioShow(Context context, Handler handler, String webUrl) {
		this.context = context;
		this.handler = handler;
		this.webUrl = webUrl;
	}

	/**
	 * Last intercepted link; if the same URL is clicked twice in a row, only one activity is
	 * started, e.g. A, A, B opens A then B.
	 */
	private String lastUrl=""; 
	public View showMyVedio() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.showvedio, null);
		webView = (WebView) view.findViewById(R.id.vedioView);
		// Focus lets key events reach the OnKeyListener below.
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
				// open each new link once in a separate activity
				if(!url.equals(lastUrl)){
					Intent it=new Intent(context,WebViewActivity.class);
					// The target activity receives "arg1"=10 and the link as "url".
					it.putExtra("arg1", 10);
					it.putExtra("url", url);
					context.startActivity(it);
				}
				// Updated even when no activity was started, so only consecutive repeats are
				// suppressed.
				lastUrl=url;
				// Returning true stops the WebView from loading the link itself.
				return true;
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN makes one press act once instead of again on key up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						handler.obtainMessage(404, 101, -1).sendToTarget();
					}
				}
				// Returns false so the event still reaches other handlers.
				return false;
			}
		});
		// onPreExecute runs during execute, so the dialog appears before the view is returned; the
		// page loads later in onPostExecute.
		new AddWebTask().execute();
		return view;
	}

	class AddWebTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in pDialog so onPostExecute can dismiss it.
			pDialog = ProgressDialog.show(context, "温馨提示", "努力加载中,请稍后...", true);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// A result of 1 leads onPostExecute to load webUrl.
			return 1;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// The result is turned into an int through its string form; only -1 shows the toast,
			// and any other value loads the page.
			if (Integer.parseInt(String.valueOf(result)) == -1) {
				ToastUtil.showMyToast(context, "网络有点不给力,重新试试看！");
			} else {
				// WebView may only be called on the main thread
				webView.loadUrl(webUrl);
			}
		}

	}

}
