/*
 * Shows the privacy policy page in a WebView, with a loading dialog on top until the page has
 * fully loaded. The open-ad flag is cleared on entry and set again only by BackScreen on a back
 * press. The dialog is dismissed either when the WebView reports full progress or when the
 * activity is destroyed.
 */
package com.evmetix.video.collage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

    String dialog_message = "Fetching Privacy & Policy";

    //Define WebView
    protected WebView privacy_web_view;

    //Define Loading Dialog
    private Dialog loading_dialog;
    /**
     * Each instance keeps its own dialog, which is dismissed when the instance is destroyed.
     */
    private TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_privacy_policy);

        // The flag stays false for the whole time this screen is open; only BackScreen restores
        // it.
        EUGeneralHelper.is_show_open_ad = false;

        // The dialog is shown before the WebView starts loading, so it covers the whole fetch.
        ShowLoadingDialog(dialog_message);

        //Define Web View
        privacy_web_view = findViewById(R.id.privacy_web_view);

        MyWebViewClient webViewClient = new MyWebViewClient();
        privacy_web_view.setWebViewClient(webViewClient);

        //Clear Cache
        privacy_web_view.clearCache(true);

        //Zoom to fit
        privacy_web_view.getSettings().setUseWideViewPort(true);
        // Combined with wide viewport, the page is scaled to fit the screen width, and the user
        // can zoom with the built-in controls.
        privacy_web_view.getSettings().setLoadWithOverviewMode(true);
        privacy_web_view.getSettings().setSupportZoom(true);
        privacy_web_view.getSettings().setBuiltInZoomControls(true);

        privacy_web_view.loadUrl("http://policies.example/apps/privacy_policy.html");
    }

    //Show Loading Dialog
    private void ShowLoadingDialog(String message)
    {
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);

        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(message);

        loading_dialog.show();
    }

    //Dismiss Loading Dialog
    private void DismissLoadingDialog()
    {
        // The guard makes repeated calls harmless. onPageFinished and onDestroy may both reach
        // here.
        if (loading_dialog!=null && loading_dialog.isShowing())
        {
            loading_dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        DismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    //My Web View Client
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url)
        {
            // Every link the user follows loads inside this same WebView. Returning true marks the
            // navigation as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // The dialog is dismissed only at 100 percent progress. If a page finishes earlier,
            // the dialog stays until a later onPageFinished call or until onDestroy.
            if (privacy_web_view.getProgress() == 100)
            {
                DismissLoadingDialog();
            }
        }
    }
}
