/*
 * Records voice notes as AMR-NB files with MediaRecorder and checks beforehand whether recording
 * is possible. A single shared instance comes from getInstance. start writes a new UUID-named .amr
 * file under the directory, getVolume reads the level while recording, and stopRecording or
 * discard end it, with discard also deleting the file. checkPermission is a separate probe that
 * opens an AudioRecord with the public fields to see whether the microphone can record, then asks
 * for storage access and shows dialogs leading to the app's settings.
 */
package com.pelvolin.im.chat.manager;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.Log;

import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.im.common.view.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import rx.functions.Action1;

/**
 * Description:录音机，使用最普通录音方式，录制amr音频
 */

public class VoiceRecorder {

    private MediaRecorder recorder;

    /**
     * Set true once prepare and start succeed; getVolume reads the recorder only while it is true,
     * and start's finally block uses it to release a half-built recorder.
     */
    private boolean prepared;

    /**
     * Read by checkPermission to build its probe AudioRecord; start uses its own fixed MIC source
     * and AMR settings instead.
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
    //录音频率
    public int sampleRate = 44100;
    //录音的声道，双声道
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //量化的精度
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓存的大小
    public int bufferSize = 0;


    private String directory;

    private String outputPath;

    public OnPrepareListener listener;

    public void setListener(OnPrepareListener listener) {
        this.listener = listener;
    }

    private static VoiceRecorder instance;

    private VoiceRecorder(String dir) {
        directory = dir;
    }

    /**
     * dir matters only on the first call; later calls return the existing instance with its
     * original directory until reset clears it.
     */
    public static VoiceRecorder getInstance(String dir) {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(dir);
                }
            }
        }
        return instance;
    }

    public void reset() {
        // Only drops the shared reference; a recording in progress on the old instance is not
        // stopped.
        instance = null;
    }

    public void start() {
        try {
            // Cleared first so getVolume reports 1 while the new recorder is being set up.
            prepared = false;
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = newFileName();
            File file = new File(dir, fileName);
            // A recorder left from an earlier start is released before a new one replaces it.
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            // outputPath is set before prepare, so a failed start still leaves getFilePath
            // pointing at the new path.
            outputPath = file.getAbsolutePath();

            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any failure before prepared becomes true releases and clears the recorder, so a
            // failed start leaves recorder null and the listener uncalled.
            if (!prepared && recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    private String newFileName() {
        return UUID.randomUUID().toString().concat(".amr");
    }

    // 从MediaRecorder中获取声音振幅  
    public int getVolume(int maxLevel) {
        if (prepared) {
            try {
                // getMaxAmplitude gives the peak since the previous call, up to 32767, so the
                // result runs from 1 to maxLevel: with maxLevel 7 and a peak of 16384, 7 * 16384 /
                // 32768 = 3, plus 1 gives 4.
                return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
            }
        }
        // Also the value when not recording or when the recorder call throws.
        return 1;
    }

    public void stopRecording() {
        Log.i("1107", "isPrepared=" + prepared);
        try {
            // Any exception here is swallowed; the recorder is still released and cleared. A
            // second call hits the null recorder inside the try.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Stops first so the file is closed before it is deleted; outputPath then becomes null, so
     * getFilePath returns null afterwards.
     */
    public void discard() {
        stopRecording();
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getFilePath() {
        return outputPath;
    }

    public boolean checkPermission(final Context context) {
        boolean isPermission = false;
        AudioRecord audioRecord = null;
        bufferSize = 0;
        // With 44100 Hz, stereo and 16-bit PCM this yields the smallest usable buffer; a negative
        // error value makes the constructor throw, which is caught below.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            //开启录音
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reaching RECORDSTATE_RECORDING means startRecording took effect; otherwise construction
        // or start failed, or recording is blocked.
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord
                .RECORDSTATE_RECORDING) {

            // The storage request is asynchronous: the probe is stopped and true is returned
            // without waiting, and the callback only reacts to the result afterwards.
            RXPermissionManager.getInstance(context).requestForPermission(new String[]{Manifest
                    .permission.READ_EXTERNAL_STORAGE})
                    .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            Integer code = (Integer) o;
                            onPermissionResult(code);
                        }

                        public void onPermissionResult(Integer code) {
                            // Code 1 needs nothing further, code 2 shows a toast, and any other
                            // code opens a dialog whose button goes to this app's details page in
                            // settings.
                            if (code == 1) {
                                return;
                            }
                            if (code == 2) {
                                ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限~");
                            } else {
                                CommonDialog.Builder dialogBuilder = new CommonDialog
                                        .Builder(context);
                                dialogBuilder.setTitleVisible(false)
                                        .setCancelable(true)
                                        .setMessage("未取得您的存储使用权限,请在应用权限中打开权限~")
                                        .setPositiveButton
                                                ("去设置", new DialogInterface
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface
                                                                                dialogInterface,
                                                                        int i) {
                                                        Uri packageURI = Uri.parse
                                                                ("package:" + context
                                                                        .getPackageName());
                                                        Intent intent = new Intent(Settings
                                                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                packageURI);
                                                        context.startActivity(intent);
                                                    }
                                                });
                                dialogBuilder.create().show();
                            }
                        }
                    });
            audioRecord.stop();
            audioRecord.release();
            isPermission = true;
            return isPermission;
        } else {
            // The probe is released even when it never started, then a dialog offers the settings
            // page, and the method returns false.
            if (audioRecord != null) {
                audioRecord.release();
            }
            //录音被限制
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(new SpannableString("使用提示"))
                    .setMessage("请打开录音权限与存储使用权限后再尝试语音功能")
                    .setPositiveButton
                            ("去设置", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface
                                                            dialogInterface,
                                                    int i) {
                                    try {
                                        openAppSettings(context);
                                    } catch (Exception e) {


                                    }
                                }
                            });
            CommonDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        return isPermission;
    }

    public interface OnPrepareListener {
        void onPrepared();
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK allows starting the settings screen from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the standard app-details action; older releases open the
        // InstalledAppDetails screen by class name with the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
