/*
 * Immutable description of one download: the tag that identifies it to the download manager, the
 * remote URL, the target directory and the file name. equals compares all four fields and treats
 * two nulls as equal. So requests with the same tag but different URLs are not equal, even though
 * the manager tracks them only by tag.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

/**
 * 下载的请求
 */
public class DownloadRequest {

  private final Object tag;
  private final String savedPath;
  private final String remoteUrl;
  private final String name;

  /**
   * Note the parameter order: the remote URL comes before the saved path, unlike the field order.
   */
  public DownloadRequest(Object tag, String remoteUrl, String savedPath, String name) {
    this.tag = tag;
    this.savedPath = savedPath;
    this.remoteUrl = remoteUrl;
    this.name = name;
  }

  public Object getTag() {
    return tag;
  }

  public String getSavedPath() {
    return savedPath;
  }

  public String getRemoteUrl() {
    return remoteUrl;
  }

  public String getName() {
    return name;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DownloadRequest r = (DownloadRequest) o;
    return (tag != null ? tag.equals(r.tag) : r.tag == null)
        && (savedPath != null ? savedPath.equals(r.savedPath) : r.savedPath == null)
        && (remoteUrl != null ? remoteUrl.equals(r.remoteUrl) : r.remoteUrl == null)
        && (name != null ? name.equals(r.name) : r.name == null);
  }

  /**
   * Uses the usual 31-multiplier hash over the same four fields as equals, counting a null field
   * as 0.
   */
  @Override public int hashCode() {
    int result = tag != null ? tag.hashCode() : 0;
    result = 31 * result + (savedPath != null ? savedPath.hashCode() : 0);
    result = 31 * result + (remoteUrl != null ? remoteUrl.hashCode() : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder("DownloadRequest{");
    sb.append("mTag=").append(tag);
    sb.append(", mSavedPath='").append(savedPath).append('\'');
    sb.append(", mRemoteUrl='").append(remoteUrl).append('\'');
    sb.append(", mName='").append(name).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
