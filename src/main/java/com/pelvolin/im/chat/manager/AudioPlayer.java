/*
 * Plays one audio file at a time through a single MediaPlayer held in static state, so every
 * caller shares it. play either creates the player or resets the existing one, then prepares and
 * starts the new source. stop pauses playback and records that it did, so resume restarts only
 * after such a stop. release frees the player and clears the reference, so the next play builds a
 * fresh one. Setup failures reach the caller as a completion callback.
 */
package com.pelvolin.im.chat.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    /**
     * Null until the first play and again after release, which is why every method checks it
     * before use.
     */
    private static MediaPlayer mPlayer;
    /**
     * True only between a stop that actually paused playback and the next resume.
     */
    private static boolean pausePlay = false;

    public static String currentPath = "";
    public static void play(String path, MediaPlayer.OnCompletionListener completionListener) {
        if(mPlayer==null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener, so
                    // callers see an error as the end of playback.
                    mPlayer.reset();
                    return false;
                }
            });
        }else {
            // Reset returns a reused player to the idle state, which setDataSource requires.
            mPlayer.reset();
        }

        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(completionListener);
            mPlayer.setDataSource(path);
            // prepare blocks the calling thread. Failures are printed and reported as completion.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyFailure(completionListener);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyFailure(completionListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyFailure(completionListener);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(completionListener);
        }
    }

    private static void notifyFailure(MediaPlayer.OnCompletionListener listener) {
        if (listener != null) {
            // Passing the shared player lets one listener handle both a normal end and a failure.
            listener.onCompletion(mPlayer);
        }
    }

    public static void stop(){
        currentPath = "";
        if(null!=mPlayer&&mPlayer.isPlaying()) {
            mPlayer.pause();
            pausePlay = true;
        }
    }

    public static void resume(){
        if(null!=mPlayer&&pausePlay) {
            mPlayer.start();
            pausePlay = false;
        }
    }

    public static void release(){
        if(null!=mPlayer){
                mPlayer.release();
                mPlayer=null;
        }
    }
}
