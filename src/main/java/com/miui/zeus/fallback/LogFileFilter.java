/*
 * Accepts rotated log names, which start with "log" and are longer than it, so the live "log" file
 * itself is never matched.
 */
package com.miui.zeus.fallback;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
  final FallbackRecorder recorder;

  LogFileFilter(FallbackRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public boolean accept(File dir, String filename) {
    return filename.startsWith("log") && filename.length() > "log".length();
  }
}
