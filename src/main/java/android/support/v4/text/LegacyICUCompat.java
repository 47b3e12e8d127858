package android.support.v4.d;

import android.os.Build;

import java.util.Locale;

/**
 * Chosen once at class load: API 21 and above use the a_3 override, older versions use b.
 */
public final class a_2
{
  private static b a;

  static
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      a = new a_3();
    }
    else
    {
      a = new b();
    }
  }

  public static String a(Locale locale)
  {
    return a.a(locale);
  }

  static class a_3 extends a_2.b
  {
    @Override
    public String a(Locale locale)
    {
      return android.support.v4.text.ICUCompat.maximizeAndGetScript(locale);
    }
  }

  static class b
  {
    public String a(Locale locale)
    {
      return android.support.v4.text.ICUCompat.maximizeAndGetScript(locale);
    }
  }
}
