/*
 * Observable that downloads one file as several byte ranges in parallel and emits overall progress
 * as a fraction from 0 to 1. On subscription a DownloadTask first issues a plain GET only to learn
 * the content length. It then sizes a .temp file to that length and requests one range per
 * segment, writing each at its own offset. Per-segment byte counts and the total length are saved
 * in preferences named after the file, so a later run resumes from those counts while the temp
 * file exists. When every segment has reported in, the temp file is renamed to the target name and
 * the stream completes.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

import android.content.SharedPreferences;
import android.util.Log;

import com.calvofen.call.screen.ringtones.engine.net.ApiClient;
import com.calvofen.call.screen.ringtones.rx.OnceDisposable;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.calvofen.call.screen.ringtones.utils.TimingLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

/**
 * 下载的Rx执行类
 */
public class FileDownloadObservable extends Observable<Float> {
  private DownloadRequest request;
  private int threadCount;
  private DownloadTask task;

  public FileDownloadObservable(DownloadRequest request) {
    // Defaults to three segments.
    this(request, 3);
  }

  public FileDownloadObservable(DownloadRequest request, int threadCount) {
    this.request = request;
    // Counts below 1 become 1, so the segment size division in DownloadTask never divides by zero.
    this.threadCount = Math.max(1, threadCount);
  }

  /**
   * Only the first subscriber starts a task; any later subscription is just logged and gets no
   * onSubscribe or events.
   */
  @Override protected void subscribeActual(Observer<? super Float> observer) {
    if (this.task != null) {
      Log.e("FileDownloadObservable", "FileDownloadObservable has been subscribed !!!");
    } else {
      this.task = new DownloadTask(observer, request, threadCount);
      this.task.start();
    }
  }

  /**
   * 多线程去处理下载事件
   */
  static final class DownloadTask extends OnceDisposable {
    /**
     * The task hands itself to this observer as the Disposable in start.
     */
    private Observer<? super Float> emitter;
    private DownloadService service;
    private DownloadRequest request;
    /**
     * Receives one segment index for each segment that finishes or was already complete.
     * take(threadCount) completes after the last one. It is serialized because segment callbacks
     * arrive from several IO threads.
     */
    private FlowableProcessor<Integer> progressProcessor;
    private int threadCount;
    /**
     * Holds fileLength and thread_progressN, where N is the segment number and the value is the
     * bytes written to that segment so far.
     */
    private SharedPreferences prefs;
    private CompositeDisposable disposables = new CompositeDisposable();

    public DownloadTask(Observer<? super Float> emitter, DownloadRequest request, int threadCount) {
      this.emitter = emitter;
      this.request = request;
      this.threadCount = threadCount;
      this.emitter = emitter;
      this.prefs =
          PreferencesHelper.getRawPreferences(request.getName() + ".download");
      this.service = ApiClient.create(DownloadService.class);//rxjava 结合的retrofit2网络请求
      this.progressProcessor = PublishProcessor.<Integer>create().toSerialized();
    }

    public void start() {
      // onSubscribe must come before any onNext, including the early completion below.
      this.emitter.onSubscribe(this);

      File targetFile = new File(request.getSavedPath(), request.getName());
      // An existing target file counts as already downloaded: the task emits 1 and completes
      // without any request.
      if (targetFile.exists()) {
        emitter.onNext(1f);
        emitter.onComplete();

        return;
      }

      // Emits progress from counts saved by an earlier run, or 0 when no length is saved yet.
      refreshProgress();

      //1.获取文件长度 2.设置全局文件长度 3.将总文件长度平均分配给各线程
      disposables.add(service.fetch(request.getRemoteUrl())
          .subscribeOn(Schedulers.io())
          .subscribe(new Consumer<ResponseBody>() {
            @Override public void accept(final ResponseBody response) throws Exception {
              TimingLog.log("GET-FILE-LENGTH");

              // A value of -1 means the server sent no length, so no segments can be computed. An
              // exception thrown in this consumer reaches the error consumer below, which forwards
              // it to the observer.
              final long fileLength = response.contentLength();
              // If the task was disposed before the length arrived, the body is closed and no
              // segment starts.
              if (isDisposed()) {
                response.close();

                return;
              }

              if (fileLength < 0) {
                throw new DownloadException(
                    "Invalid content length for " + request.getRemoteUrl());
              }

              final File tempFile =
                  new File(request.getSavedPath(), request.getName() + ".temp");
              // init temp file
              if (!tempFile.getParentFile().exists()) {
                if (!tempFile.getParentFile().exists() && !tempFile.getParentFile().mkdirs()) {
                  throw new DownloadException("Cannot create temp file for " + request.getRemoteUrl());
                }
              }

              // Without a temp file the saved counts would be stale, so they are cleared and every
              // segment restarts from zero.
              if (!tempFile.exists()) {
                clearTempFiles();
              }

              // Pre-sizing lets each segment write at its own offset; a longer leftover file is
              // cut to the new length.
              RandomAccessFile accessFile = new RandomAccessFile(tempFile, "rw");
              accessFile.setLength(fileLength);
              closeQuietly(accessFile);

              // 保存文件长度
              prefs.edit().putLong("fileLength", fileLength).commit();

              // Integer division, with the last segment taking the remainder. For example, 1000
              // bytes in 3 segments gives a length of 333 and the ranges 0-332, 333-665 and
              // 666-999.
              final long length = fileLength / threadCount;//将文件分成threadCount段
              // 进度累加的计数器处理
              progressProcessor.take(threadCount)
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnComplete(new Action() {
                    // Runs on the main thread after the last segment index arrives. It renames the
                    // temp file and clears the saved counts so a later download starts fresh.
                    @Override public void run() throws Exception {
                      if (!tempFile.exists()) {
                        emitter.onError(new DownloadException(
                            "Unknown Error"));
                        return;
                      } else {
                        tempFile.renameTo(new File(request.getSavedPath(), request.getName()));
                        clearTempFiles();

                        emitter.onComplete();
                      }
                    }
                  })
                  .subscribe();

              for (int i = 0; i < threadCount; i++) {
                final long start = i * length;
                final long end;
                if (i == threadCount - 1) {
                  end = fileLength - 1;
                } else {
                  end = (i + 1) * length - 1;
                }

                final String progressKey = "thread_progress" + i;
                // current start log
                final long currentIndex = prefs.getLong(progressKey, 0);
                final long position = currentIndex + start;
                // A segment whose resumed position is past end (its last byte written) is reported
                // finished without a request.
                if (position > end) {
                  if (!isDisposed()) {
                    Log.d("FileDownloadObservable", "download thread: " + i + " end（suc）!!!");
                    progressProcessor.onNext(i);
                  }
                } else {
                  // Each segment writes through its own file handle, so concurrent seeks on
                  // different segments do not move each other's file pointer.
                  final RandomAccessFile segmentFile =
                      new RandomAccessFile(tempFile, "rw");
                  final int segmentIndex = i;
                  disposables.add(service.fetchRange(request.getRemoteUrl(),
                      rangeHeader(position, end))
                      .subscribeOn(Schedulers.io())
                      .subscribe(new Consumer<ResponseBody>() {
                        @Override public void accept(final ResponseBody segment) throws Exception {
                          TimingLog.log("DOWNLOAD_THREAD_SEG");

                          if (isDisposed()) {
                            return;
                          }

                          final long segmentLength = segment.contentLength();
                          if (segmentLength < 0) {
                            throw new IllegalStateException("Invalid content length "
                                + " for " + request.getRemoteUrl()
                                + " of segment : "
                                + segmentIndex);
                          }

                          // Writing starts at the resumed position, not at the segment start,
                          // matching the Range just requested.
                          segmentFile.seek(position);

                          InputStream is = segment.byteStream();

                          byte[] buff = new byte[4096 - 10];
                          int len;
                          int total = 0;
                          SharedPreferences.Editor editor = prefs.edit();
                          // The loop ends at the end of the stream or when the task is disposed.
                          // In the second case the saved count lets a later run continue from this
                          // point.
                          while (!isDisposed() && (len = is.read(buff)) > 0) {
                            segmentFile.write(buff, 0, len);
                            total += len;

                            // 持久化进度
                            editor.putLong(progressKey, position + total - start);
                            // The count saved is position + total - start, the segment's bytes
                            // including earlier runs, and it is committed synchronously after
                            // every chunk.
                            editor.commit();

                            // 发送更新进度
                            publishProgress();
                          }

                          closeQuietly(is, segment);
                        }
                      }, new Consumer<Throwable>() {
                        // A failing segment fails the whole download and disposes the task, which
                        // stops the other segments' loops. The isDisposed check keeps later
                        // failures from sending a second onError.
                        @Override public void accept(Throwable throwable) throws Exception {
                          throwable.printStackTrace();
                          closeQuietly(segmentFile);

                          if (DownloadTask.this.isDisposed()) {
                            return;
                          }

                          try {
                            emitter.onError(throwable);
                          } catch (Exception e) {
                            // ignore
                          }

                          dispose();
                        }
                      }, new Action() {
                        // This segment counts toward completion only if the task is still live.
                        @Override public void run() throws Exception {
                          closeQuietly(segmentFile);

                          if (!isDisposed()) {
                            progressProcessor.onNext(segmentIndex);
                          }
                        }
                      }));
                }
              }

              // The length-probe body is closed only after every range request has been started.
              response.close();
            }
          }, new Consumer<Throwable>() {
            // Errors from the length request, including the DownloadException thrown above, go to
            // the observer unless the task is already disposed.
            @Override public void accept(Throwable throwable) throws Exception {
              throwable.printStackTrace();

              if (DownloadTask.this.isDisposed()) {
                return;
              }

              try {
                emitter.onError(throwable);
              } catch (Exception e) {
                //ignore
              }
            }
          }));
    }

    /**
     * Closes the non-null targets in order and only logs an IOException.
     */
    private void closeQuietly(Closeable... targets) {
      try {
        if (targets != null) {
          for (Closeable c : targets) {
            if (c != null) {
              c.close();
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    /**
     * Clears this file's saved counts and deletes its preferences file from a fixed shared_prefs
     * directory.
     */
    void clearTempFiles() {
      if (prefs != null) {
        prefs.edit().clear().apply();
      }

      final File sp = new File("/data/data/com.phone.call.flash.light/shared_prefs",
          request.getName() + ".download.xml");
      if (sp.exists()) {
        sp.delete();
      }
    }

    //开始刷新进度
    private void refreshProgress() {
      publishProgress();
    }

    /**
     * Sum of saved segment counts over the saved length; for example, 150+300+0 out of 900 gives
     * 0.5. Synchronized because segment threads publish concurrently.
     */
    private synchronized void publishProgress() {
      if (!isDisposed()) {
        long currentStatus = 0;
        for (int i = 0; i < threadCount; i++) {
          currentStatus += prefs.getLong("thread_progress" + i, 0);
        }

        long fileLength = prefs.getLong("fileLength", 0);
        emitter.onNext(fileLength > 0 ? 1.0F * currentStatus / fileLength : 0F);
      }
    }

    /**
     * Disposing the composite cancels the length request and every range subscription it holds.
     */
    @Override protected void onDispose() {
      Log.e("FileDownloadObservable", "onDispose: 下载取消");
      disposables.dispose();
    }

    /**
     * Builds an inclusive byte range; for example, 433 and 665 give bytes=433-665.
     */
    private String rangeHeader(long l, long r) {
      return "bytes=" + l + "-" + r;
    }
  }
}
