package com.dorrivik.mylibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorrivik.mylibrary.R;

/**
 * A WebView with a progress bar over it that shows the page load progress and hides when done.
 * progressStyle horizontal (default): a bar of barHeight along the top; circle: a spinner in the
 * middle.
 */
public class WebViewWithProgress extends FrameLayout {
    private final WebView webView;
    private final ProgressBar progressBar;

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        int barHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, (int) (2 * getResources().getDisplayMetrics().density));
        boolean circle = a.getInt(R.styleable.WebViewWithProgress_progressStyle, 0) == 1;
        a.recycle();

        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (circle) {
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.webview_progress_horizontal, this, false);
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }
}
