package android.support.v7.d;

public final class R
{
  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131361882;
    public static final int compat_button_inset_vertical_material = 2131361883;
    public static final int compat_button_padding_horizontal_material = 2131361884;
    public static final int compat_button_padding_vertical_material = 2131361885;
    public static final int compat_control_corner_material = 2131361886;
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361944;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131361945;
    public static final int item_touch_helper_swipe_escape_velocity = 2131361946;
    public static final int notification_action_icon_size = 2131361947;
    public static final int notification_action_text_size = 2131361948;
    public static final int notification_big_circle_margin = 2131361949;
    public static final int notification_content_margin_start = 2131361819;
    public static final int notification_large_icon_height = 2131361950;
    public static final int notification_large_icon_width = 2131361951;
    public static final int notification_main_column_padding_top = 2131361820;
    public static final int notification_media_narrow_margin = 2131361821;
    public static final int notification_right_icon_size = 2131361952;
    public static final int notification_right_side_padding_top = 2131361816;
    public static final int notification_small_icon_background_padding = 2131361953;
    public static final int notification_small_icon_size_as_large = 2131361954;
    public static final int notification_subtext_size = 2131361955;
    public static final int notification_top_pad = 2131361956;
    public static final int notification_top_pad_large_text = 2131361957;

    static
    {
      fastscroll_default_thickness = 2131361934;
      fastscroll_margin = 2131361935;
      fastscroll_minimum_range = 2131361936;
    }
  }

  public static final class styleable
  {
    public static final int[] FontFamily;
    public static final int FontFamilyFont_font = 1;
    public static final int FontFamilyFont_fontStyle = 0;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    public static final int[] FontFamilyFont;
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_fastScrollEnabled;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    public static final int RecyclerView_stackFromEnd;
    public static final int[] RecyclerView;

    static
    {
      RecyclerView_android_descendantFocusability = 1;
      RecyclerView_android_orientation = 0;
      RecyclerView_fastScrollEnabled = 6;
      RecyclerView_fastScrollHorizontalThumbDrawable = 9;
      RecyclerView_fastScrollHorizontalTrackDrawable = 10;
      RecyclerView_fastScrollVerticalThumbDrawable = 7;
      RecyclerView_fastScrollVerticalTrackDrawable = 8;
      RecyclerView_layoutManager = 2;
      RecyclerView_reverseLayout = 4;
      RecyclerView_spanCount = 3;
      RecyclerView_stackFromEnd = 5;
      FontFamily = new int[] { 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251 };
      FontFamilyFont = new int[] { 2130772252, 2130772253, 2130772254 };
      RecyclerView = new int[] { 16842948, 16842993, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301,
          2130772302, 2130772303, 2130772304, 2130772305 };
    }
  }
}
