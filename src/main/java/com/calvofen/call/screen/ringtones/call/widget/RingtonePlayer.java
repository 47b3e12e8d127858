/*
 * Plays one looping sound source through a single MediaPlayer that the constructor creates and
 * prepare() recreates after release(). load() or playWithMode() records the context and path and
 * calls prepare(). prepare() resets the player, sets either the file path or the raw resource as
 * the source, and prepares asynchronously. The prepared listener then starts looped playback. In
 * ringtone mode the listener stores the ring stream volume and silences the ringer before
 * starting, and release() writes that stored volume back. In other modes, mute() and
 * restoreVolume() toggle the player's volume and the audible flag that is read when playback
 * starts.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.data.PathManager;
import com.calvofen.call.screen.ringtones.crash.Reporter;

/**
 * Loops a ringtone from a file path or, without one, from a raw resource.
 */
public class RingtonePlayer {
  private MediaPlayer mediaPlayer;
  private Context context;
  private String dataPath;
  // Without a path, the bundled default video's sound is played.
  private int rawResId = PathManager.getRawResourceId("default");
  private AudioManager audioManager;
  private int savedVolume;
  /**
   * Starts as MODE_RINGTONE, so a player loaded through load() alone takes the silencing branch
   * once prepared.
   */
  private int mode = AudioManager.MODE_RINGTONE;
  /**
   * Read only when a non-ringtone source becomes prepared: false makes playback start at volume 0.
   */
  private boolean audible = true;
  /**
   * Cached session id; -1 means none has been fetched yet.
   */
  private int audioSessionId = -1;

  public RingtonePlayer() {
    audioManager = (AudioManager) AppApplication.getAppContext()
        .getSystemService(Context.AUDIO_SERVICE);
    createPlayer();
  }

  private void createPlayer() {
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mediaPlayer) {
        // The field is checked because release() may set it to null before asynchronous
        // preparation completes.
        if (RingtonePlayer.this.mediaPlayer != null) {
          RingtonePlayer.this.mediaPlayer.setLooping(true);
          if (mode == AudioManager.MODE_RINGTONE) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Mute the device while playing the RingTone
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            RingtonePlayer.this.mediaPlayer.start();
          } else {
            RingtonePlayer.this.mediaPlayer.start();
            if (audible) {
              //leave it alone
            } else {
              RingtonePlayer.this.mediaPlayer.setVolume(0f, 0f);
            }
          }
        }
      }
    });
  }

  public void playWithMode(Context context, String dataPath, int mode) {
    this.mode = mode;
    // Ringtone mode clears audible and any other mode sets it, so MODE_NORMAL starts playback
    // without being silenced.
    this.audible = mode == AudioManager.MODE_RINGTONE ? false : true;
    load(context, dataPath);
  }

  public void load(Context context, String dataPath) {
    this.context = context;
    this.dataPath = dataPath;
    prepare();
  }

  /**
   * Creates a throwaway MediaPlayer only on the first call to obtain a session id, releases it,
   * and returns the cached id on later calls.
   */
  private int resolveAudioSessionId() {
    if (audioSessionId == -1) {
      MediaPlayer player = new MediaPlayer();
      audioSessionId = player.getAudioSessionId();
      player.release();
    }
    return audioSessionId;
  }

  public void prepare() {
    // A non-empty path wins. Otherwise the raw resource is used, which needs the context set by
    // load(). A released player is replaced, and one used before (stopped or prepared) is reset
    // to take the new source.
    if (mediaPlayer == null) {
      createPlayer();
    }
    mediaPlayer.reset();
    if (!TextUtils.isEmpty(dataPath)) {
      try {
        mediaPlayer.setDataSource(dataPath);
        mediaPlayer.prepareAsync();
      } catch (Exception e) {
        e.printStackTrace();
        Reporter.logError(e);
      }
    } else {
      AssetFileDescriptor fd;
      try {
        Resources resources = context.getResources();
        fd = resources.openRawResourceFd(rawResId);
        if (null == fd) {
          return;
        }
      } catch (Resources.NotFoundException e) {
        Reporter.logEvent(e.getMessage());
        return;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().build());
        mediaPlayer.setAudioSessionId(resolveAudioSessionId());
      }
      try {
        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // Closed only after setDataSource has taken the descriptor's offset and length.
        fd.close();
        mediaPlayer.prepareAsync();
      } catch (Exception e) {
        Reporter.logError(e);
      }
    }
  }

  public void restoreVolume() {
    // Only MODE_NORMAL players respond, and ringtone mode ignores the call. If the player is not
    // yet playing, only the flag changes, and onPrepared applies it.
    if (mode == AudioManager.MODE_NORMAL) {
      audible = true;
      // Restore the volume of the media Stream
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        // Half volume on both channels, not MediaPlayer's default of full volume.
        mediaPlayer.setVolume(0.5f, 0.5f);
      }
    }
  }

  public void mute() {
    // Like restoreVolume, this acts only in MODE_NORMAL, and a player still preparing picks up the
    // cleared flag in onPrepared.
    if (mode == AudioManager.MODE_NORMAL) {
      audible = false;
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.setVolume(0f, 0f);
      }
    }
  }

  public void stop() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
  }

  public void release() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // Writes back the ring stream volume only when ringtone mode left the ringer silent;
    // savedVolume keeps its default 0 if onPrepared never ran in ringtone mode.
    if ((mode == AudioManager.MODE_RINGTONE
        && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)) {
      audioManager.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
    }
  }
}
