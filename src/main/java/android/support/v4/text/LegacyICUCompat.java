/*
 * Looks up the script of a locale through a single implementation chosen when the class is loaded.
 * The public static method forwards the locale to that implementation, which passes it to
 * ICUCompat.maximizeAndGetScript and returns the result unchanged.
 */
package android.support.v4.text;

import android.os.Build;

import java.util.Locale;

/**
 * Chosen once at class load: API 21 and above use the ICUCompatApi21Impl override, older versions use ICUCompatBaseImpl.
 */
public final class LegacyICUCompat
{
  private static ICUCompatBaseImpl IMPL;

  static
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      IMPL = new ICUCompatApi21Impl();
    }
    else
    {
      IMPL = new ICUCompatBaseImpl();
    }
  }

  /**
   * Needs no setup, because the static block has already assigned IMPL before any call.
   */
  public static String maximizeAndGetScript(Locale locale)
  {
    return IMPL.maximizeAndGetScript(locale);
  }

  static class ICUCompatApi21Impl extends ICUCompatBaseImpl
  {
    @Override
    public String maximizeAndGetScript(Locale locale)
    {
      return ICUCompat.maximizeAndGetScript(locale);
    }
  }

  static class ICUCompatBaseImpl
  {
    public String maximizeAndGetScript(Locale locale)
    {
      return ICUCompat.maximizeAndGetScript(locale);
    }
  }
}
