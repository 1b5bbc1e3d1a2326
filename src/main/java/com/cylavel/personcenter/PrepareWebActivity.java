package com.cylavel.personcenter;

/**
 * Opens the page chosen by the int extra "arg1", as WebViewActivity does.
 */
public class PrepareWebActivity extends WebViewActivity {
}
