/*
 * Shows either a remote page or an HTML snippet in an embedded WebView and passes image taps and
 * page height back to native code. setUrl or setContent stores its value; if the fragment is not
 * attached yet, init later loads the stored value, with the URL taking precedence. After each
 * load, initWeb registers the "testJsInterface" bridge and a WebViewClient. When a page finishes,
 * the client injects scripts that make every image full width and tappable, report the first image
 * source through assign, and start the height reporting done by resize. Heights and the image path
 * go to the ChangeHeight listener.
 */
package com.dorrivik.mylibrary;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.databinding.FraWebBinding;
import com.dorrivik.mylibrary.util.GlideUtil;

import java.util.ArrayList;

public class WebFra extends BaseFragment<FraWebBinding> {


    /**
     * Receives page heights and the first image path; while it is null, resize returns at once and
     * assign does nothing.
     */
    protected ChangeHeight listener;
    /**
     * Kept so that a value set before the view exists can be loaded in init.
     */
    private String content;
    private String url;
    WebView webDetail;
    /**
     * Last height in device pixels passed to resize; it starts at 0, so the first height above 120
     * is reported.
     */
    private int lastHeight;

    WebSettings settings;

    @Override
    protected FraWebBinding getBinding() {
        return FraWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        webDetail = binding.webView.getWebView();
        settings = webDetail.getSettings();
        // JavaScript is required here because the injected scripts and the bridge methods rely on
        // it.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A URL wins over content when both were set before attachment.
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        } else if (!TextUtils.isEmpty(content)) {
            setContent(content);
        }

        // The back key steps back through the WebView history first; returning false when there is
        // no history lets the host handle back as usual.
        webDetail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只需要处理一次就行，我这里选择ACTION_DOWN,也可以选择ACTION_UP，具体情况自己选择
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;//已处理
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
        // Before attachment, only the value is stored and init loads it later.
        if (isAdded() == false) {
            return;
        }
        webDetail = binding.webView.getWebView();
        settings = webDetail.getSettings();

        webDetail.loadUrl(url);
        initWeb();
    }

    public void setContent(String content) {
        this.content = content;
        if (isAdded() == false) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        webDetail = binding.webView.getWebView();

        // The check is case-sensitive on the exact prefix, so "<p>Hi</p>" is sent as
        // "<html><head></head><body><p>Hi</p></body></html>".
        if (!content.startsWith("<html>")) {
            content = "<html><head></head><body>" + content + "</body></html>";
        }

        // A null base URL loads the markup as UTF-8 text/html with no origin of its own.
        webDetail.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        initWeb();

    }

    /**
     * Runs after every load, so each call registers the bridge under the same name and sets a new
     * client.
     */
    private void initWeb() {

        webDetail.addJavascriptInterface(new testJsInterface() {

            @JavascriptInterface
            public void openImageUrl(String imageUrl) {

                ArrayList<LocalMedia> items = new ArrayList<>();

                LocalMedia media = new LocalMedia();
                media.setPath(imageUrl);
                items.add(media);


                GlideUtil.PicturePreview(getActivity(), 0, items);

            }

            @JavascriptInterface
            public void openImage(String img, String[] urls) {

                ArrayList<LocalMedia> items = new ArrayList<>();
                int position = 0;
                LocalMedia media = null;
                for (int i = 0; i < urls.length; i++) {
                    if (TextUtils.equals(img, urls[i])) {
                        position = i;
                    }
                    media = new LocalMedia();
                    media.setPath(urls[i]);
                    items.add(media);

                }

                GlideUtil.PicturePreview(getActivity(), position, items);

            }

            @JavascriptInterface
            public void assign(String pth) {
                if (listener != null) {
                    listener.getImg(pth);
                }

            }

            @JavascriptInterface
            public void resize(float height) {

                if (listener == null) return;
                if (isAdded() == false) {
                    return;
                }

                // Converts CSS pixels to device pixels; a height of 500 at density 3 becomes 1500.
                final int h = (int) (height * getResources().getDisplayMetrics().density);

                // Only growth of more than 120 px is reported, and a shrinking page is never
                // reported; with lastHeight 1500, 1600 is ignored, while 1700 sends onItem(1800)
                // and stores 1700.
                if (lastHeight < (h - 120)) {
                    listener.onItem(h + 100);
                    lastHeight = h;
                    // Asks the page for its height again one second later, so reporting continues
                    // while content such as images keeps growing the page.
                    webDetail.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() == false) {
                                return;
                            }
                            webDetail.loadUrl("javascript:window.testJsInterface.resize(document.body.scrollHeight)");
                        }
                    }, 1000);
                }


            }


        }, "testJsInterface");

        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates on its own; links ending in
                // .jpeg, .jpg or .png are dropped and every other link is loaded into this same
                // view.
                if (url.endsWith(".jpeg") || url.endsWith(".jpg") || url.endsWith(".png")) {

                } else {
                    view.loadUrl(url);
                }


                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Collects every img src into an array, sets each image to the body width and
                // wires each click to openImage with the clicked src and the full array.
                view.loadUrl("javascript:(function(){ " +
                        "var objs = document.getElementsByTagName(\"img\"); " +

                        "var array=new Array();  " +
                        "for(var j=0;j<objs.length;j++)" +
                        "{ array[j]=objs[j].src; }  " +

                        "for(var i=0;i<objs.length;i++){" +
                        "objs[i].width=document.body.clientWidth;" +
                        "objs[i].onclick=function(){  window.testJsInterface.openImage(this.src,array);}  " +
                        "}    " +

                        "})()");


                view.loadUrl("javascript:window.testJsInterface.assign(document.getElementsByTagName('img')[0].src)");
                // Starts the height reporting loop handled by resize.
                view.loadUrl("javascript:window.testJsInterface.resize(document.body.scrollHeight)");
            }


        });

    }


    public void setItemListener(ChangeHeight listener) {
        this.listener = listener;
    }


    /**
     * onItem gets a height in device pixels with 100 already added; getImg gets the first image
     * source.
     */
    public interface ChangeHeight {
        void onItem(int height);

        void getImg(String img);
    }

    /**
     * Empty base type; the bridge methods live on the anonymous subclass in initWeb, and its name
     * is also the JavaScript global used by the scripts.
     */
    public class testJsInterface {


    }

    @Override
    protected void getList() {

    }

    @Override
    public void initListener() {

    }


}
