package me.bravanex.android.permission2;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int px_tips_in = 2130772040;

    private anim() {
    }
  }

  public static final class drawable {
    public static int px_tips_dialog = 2131231383;

    public static int px_white_corner_bg = 2131231384;

    private drawable() {
    }
  }

  public static final class id {
    public static int line = 2131296859;

    public static int line2 = 2131296861;

    public static int message_text = 2131296942;

    public static int negative_btn = 2131297020;

    public static int positive_btn = 2131297119;

    public static int tv_content = 2131297479;

    private id() {
    }
  }

  public static final class layout {
    public static int px_dialog_default_permission = 2131493251;

    public static int px_dialog_default_tips = 2131493252;

    private layout() {
    }
  }

  public static final class string {
    public static int px_access_background_location = 2131887052;

    public static int px_allow = 2131887053;

    public static int px_body_sensor_background = 2131887054;

    public static int px_cancel = 2131887055;

    public static int px_denied = 2131887056;

    public static int px_manage_external_storage = 2131887057;

    public static int px_post_notification = 2131887058;

    public static int px_reason_template = 2131887059;

    public static int px_request_install_packages = 2131887060;

    public static int px_setting = 2131887061;

    public static int px_setting_template = 2131887062;

    public static int px_system_alert_window = 2131887063;

    public static int px_tips_template = 2131887064;

    public static int px_write_settings = 2131887065;

    private string() {
    }
  }

  public static final class style {
    public static int PX_Permission_Dialog = 2131951942;

    public static int Px_Dialog_Animation = 2131951965;

    private style() {
    }
  }
}
