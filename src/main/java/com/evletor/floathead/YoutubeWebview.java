package com.evletor.floathead;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evletor.floathead.tool.AppTool;

/** The video screen: shows the video page of the mode that it is handed (extra "mode"). */
public class YoutubeWebview extends AppCompatActivity {
    /** The video page; the mode number is added to it. */
    public static String video_url = "http://video-server.example/video?mode=";

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.addActivity(this);
        webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        setContentView(webview);
        webview.loadUrl(video_url + getIntent().getStringExtra("mode"));
    }
}
