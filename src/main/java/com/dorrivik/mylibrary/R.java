package com.dorrivik.mylibrary;

public final class R {
  private R() {}

  public static final class attr {
    public static int barHeight = 0x7f04007c;

    public static int progressStyle = 0x7f04041a;

    private attr() {}
  }

  public static final class color {
    public static int black = 0x7f060024;

    public static int main_color = 0x7f0602c1;

    public static int purple_200 = 0x7f0603da;

    public static int purple_500 = 0x7f0603db;

    public static int purple_700 = 0x7f0603dc;

    public static int teal_200 = 0x7f0603f3;

    public static int teal_700 = 0x7f0603f4;

    public static int white = 0x7f060425;

    private color() {}
  }

  public static final class drawable {
    public static int border_main_50 = 0x7f08008d;

    public static int dot_red = 0x7f0801b1;

    public static int progress_bar_horizontal = 0x7f080257;

    public static int rect_loading_5dp = 0x7f0802ac;

    public static int rect_main_50 = 0x7f0802ae;

    public static int rect_white_15 = 0x7f0802b0;

    private drawable() {}
  }

  public static final class id {
    public static int circle = 0x7f0900d7;

    public static int content = 0x7f0900f8;

    public static int contentLayout = 0x7f0900fa;

    public static int horizontal = 0x7f0901fb;

    public static int image = 0x7f090208;

    public static int img_add = 0x7f09021c;

    public static int img_delete = 0x7f09021d;

    public static int leftText = 0x7f090254;

    public static int my_profile_tracker = 0x7f0902f2;

    public static int rightText = 0x7f0903b6;

    public static int right_icon = 0x7f0903b9;

    public static int rootViewBg = 0x7f0903c3;

    public static int status_bar = 0x7f090433;

    public static int title = 0x7f09048f;

    public static int titleLayout = 0x7f090493;

    public static int tvCancle = 0x7f0904ae;

    public static int tvComfir = 0x7f0904b1;

    public static int tvNum1 = 0x7f0904b4;

    public static int tv_quanxian = 0x7f0904d6;

    public static int webView = 0x7f09051c;

    private id() {}
  }

  public static final class layout {
    public static int activity_base = 0x7f0c0020;

    public static int dialog_normal2 = 0x7f0c00b1;

    public static int fra_web = 0x7f0c00ca;

    public static int item_grid_img = 0x7f0c00de;

    public static int item_img = 0x7f0c00df;

    public static int layout_dialog_loading = 0x7f0c00ed;

    public static int webview_progress_horizontal = 0x7f0c01a2;

    private layout() {}
  }

  public static final class mipmap {
    public static int add_img = 0x7f0f0000;

    public static int ic_back = 0x7f0f0018;

    public static int ic_back_white = 0x7f0f0019;

    public static int ic_copy = 0x7f0f001b;

    public static int ic_defaut = 0x7f0f001c;

    public static int ic_delete3 = 0x7f0f001d;

    public static int ic_play = 0x7f0f002d;

    public static int ic_up = 0x7f0f0036;

    public static int my_delete = 0x7f0f0053;

    public static int ps_ic_progress = 0x7f0f0054;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f12018d;

    private string() {}
  }

  public static final class style {
    public static int Theme_dialog = 0x7f130312;

    public static int Theme_freightlogistics = 0x7f13029f;

    private style() {}
  }

  public static final class styleable {
    public static int[] WebViewWithProgress = new int[] { 0x7f04007c, 0x7f04041a };

    public static int WebViewWithProgress_barHeight = 0;

    public static int WebViewWithProgress_progressStyle = 1;

    private styleable() {}
  }
}
