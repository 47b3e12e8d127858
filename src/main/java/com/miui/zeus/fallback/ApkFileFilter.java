/*
 * Accepts only names ending in ".apk", so each system app folder can be checked for a single
 * package archive.
 */
package com.miui.zeus.fallback;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {
  final FallbackRecorder recorder;

  ApkFileFilter(FallbackRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public boolean accept(File dir, String filename) {
    return filename.endsWith(".apk");
  }
}
