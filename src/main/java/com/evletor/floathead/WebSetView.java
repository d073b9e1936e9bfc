package com.evletor.floathead;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evletor.floathead.tool.AppTool;

/** The device page: shows the page of the MODE_TYPE and DEVICE that ItmActivity stored. */
public class WebSetView extends AppCompatActivity {
    /** The device page; the mode and device numbers are added to it. */
    public static String set_url = "http://setting-server.example/set";

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.addActivity(this);
        SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
        webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        setContentView(webview);
        webview.loadUrl(set_url + "?mode=" + settings.getString("MODE_TYPE", "")
                + "&device=" + settings.getString("DEVICE", ""));
    }
}
