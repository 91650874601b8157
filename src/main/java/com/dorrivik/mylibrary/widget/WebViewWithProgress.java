/*
 * Custom FrameLayout that stacks a full-size WebView with a horizontal ProgressBar inflated from a
 * layout and laid over its top edge. The bar height is read from the view's XML attributes. A
 * WebChromeClient set in the constructor moves the bar as the page loads. Callers reach the
 * WebView through getWebView().
 */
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
 * A WebView with a progress bar of barHeight along its top that shows the page load progress and
 * hides when done.
 */
public class WebViewWithProgress extends FrameLayout {
    private final WebView webView;
    private final ProgressBar progressBar;

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        // When the attribute is missing the default is 2dp in pixels, e.g. 2 × density 3.0 = 6 px.
        int barHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, (int) (2 * getResources().getDisplayMetrics().density));
        // recycle() comes after the last read from the TypedArray, which must not be used again.
        a.recycle();

        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.webview_progress_horizontal, this, false);
        // The bar is added after the WebView, so the FrameLayout draws it on top.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        // Replacing the WebChromeClient through getWebView() also drops this progress handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A value of 100 hides the bar. Any later load that reports below 100 shows it
                // again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }
}
