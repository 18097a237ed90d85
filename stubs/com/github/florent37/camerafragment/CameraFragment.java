// Stand-in for the camerafragment library's CameraFragment, written from the app's callers. There is
// no camera here: the fragment shows a plain screen with the camera's state, a photo is a generated
// frame saved as JPEG, and a video is generated frames encoded as H.264 into an MP4 by the
// platform's encoder, one second of frames for each second recorded. Files go to
// <directoryPath>/<fileName>.jpg or .mp4; the caller's callback and the result listener are told.
package com.github.florent37.camerafragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class CameraFragment extends Fragment implements CameraFragmentApi {

    private static final String TAG = "CameraFragment";
    private static final String ARG_CONFIGURATION = "configuration";
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static final int FPS = 10;

    private CameraFragmentResultListener resultListener = new CameraFragmentResultAdapter();
    private CameraFragmentStateAdapter stateListener = new CameraFragmentStateAdapter();
    private CameraFragmentControlsAdapter controlsListener = new CameraFragmentControlsAdapter();
    private CameraFragmentVideoRecordTextAdapter textListener = new CameraFragmentVideoRecordTextAdapter();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView screen;
    private boolean front;
    private boolean video;
    private int flash; // 0 auto, 1 on, 2 off

    private boolean recording;
    private long recordStart;
    private File recordFile;
    private CameraFragmentResultListener recordCallback;
    private final Runnable recordTick = this::recordTick;

    public static CameraFragment newInstance(Configuration configuration) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIGURATION, configuration);
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(CameraFragmentResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStateListener(CameraFragmentStateAdapter stateListener) {
        this.stateListener = stateListener;
    }

    public void setControlsListener(CameraFragmentControlsAdapter controlsListener) {
        this.controlsListener = controlsListener;
    }

    public void setTextListener(CameraFragmentVideoRecordTextAdapter textListener) {
        this.textListener = textListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCamera();
        showFlash();
        showMediaAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(recordTick);
        recording = false;
    }

    @Override
    public void toggleFlashMode() {
        // Unlike the library's fragment, no flash is switched here: the mode only cycles 0 auto, 1
        // on, 2 off and back to 0, and is reported to the state listener and shown on screen.
        flash = (flash + 1) % 3;
        showFlash();
    }

    @Override
    public void switchCameraTypeFrontBack() {
        front = !front;
        showCamera();
    }

    @Override
    public void switchActionPhotoVideo() {
        video = !video;
        showMediaAction();
    }

    @Override
    public void openSettingDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("Camera")
                .setSingleChoiceItems(new String[]{"Photo", "Video"}, video ? 1 : 0, (dialog, which) -> {
                    if ((which == 1) != video) {
                        switchActionPhotoVideo();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void takePhotoOrCaptureVideo(CameraFragmentResultListener callback, String directoryPath, String fileName) {
        if (!video) {
            takePhoto(callback, new File(directoryPath, fileName + ".jpg"));
        } else if (!recording) {
            startRecording(callback, new File(directoryPath, fileName + ".mp4"));
        } else {
            recordCallback = callback;
            stopRecording();
        }
    }

    private void takePhoto(CameraFragmentResultListener callback, File file) {
        controlsListener.lockControls();
        // Unlike the library, which captures from the device camera, the photo is a plain bitmap
        // of 640 by 480, blue for the front camera and grey for the back, compressed at JPEG
        // quality 90.
        Bitmap frame = Bitmap.createBitmap(WIDTH * 2, HEIGHT * 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(front ? 0xFF3F51B5 : 0xFF607D8B);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "photo not saved: " + file, e);
            controlsListener.unLockControls();
            return;
        }
        controlsListener.unLockControls();
        callback.onPhotoTaken(bytes, file.getAbsolutePath());
        resultListener.onPhotoTaken(bytes, file.getAbsolutePath());
    }

    private void startRecording(CameraFragmentResultListener callback, File file) {
        recording = true;
        recordCallback = callback;
        recordFile = file;
        recordStart = SystemClock.elapsedRealtime();
        stateListener.onRecordStateVideoInProgress();
        stateListener.onStartVideoRecord(file);
        controlsListener.setMediaActionSwitchVisible(false);
        textListener.setRecordDurationTextVisible(true);
        showScreen();
        recordTick();
    }

    /**
     * Shows the time recorded, or with a video duration set, the time left; at 00:00 left the
     * recording stops.
     */
    private void recordTick() {
        if (!recording) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        long limit = getConfiguration().getVideoDuration() / 1000;
        // With a limit set, the text counts down: a 10000 ms duration gives a limit of 10, so
        // after 4 whole seconds it shows 00:06; with no limit it counts up.
        long shown = limit > 0 ? Math.max(0, limit - seconds) : seconds;
        textListener.setRecordDurationText(String.format(Locale.US, "%02d:%02d", shown / 60, shown % 60));
        if (limit > 0 && shown == 0) {
            if (recording) {
                stopRecording();
            }
        } else {
            handler.postDelayed(recordTick, 1000);
        }
    }

    private void stopRecording() {
        recording = false;
        handler.removeCallbacks(recordTick);
        // The generated video's length is the elapsed time rounded to the nearest second, at least
        // one: 2.6 s gives 3 s, so 30 frames at 10 per second, and 0.3 s still gives 1 s, so 10
        // frames.
        long seconds = Math.max(1, (SystemClock.elapsedRealtime() - recordStart + 500) / 1000);
        File file = recordFile;
        CameraFragmentResultListener callback = recordCallback;
        boolean frontCamera = front;
        controlsListener.lockControls();
        textListener.setRecordDurationTextVisible(false);
        stateListener.onStopVideoRecord();
        showScreen();
        new Thread(() -> {
            try {
                encodeVideo(file, (int) seconds * FPS, frontCamera);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "video not saved: " + file, e);
                handler.post(() -> {
                    controlsListener.unLockControls();
                    controlsListener.setMediaActionSwitchVisible(true);
                    stateListener.onRecordStateVideoReadyForRecord();
                });
                return;
            }
            handler.post(() -> {
                controlsListener.unLockControls();
                controlsListener.setMediaActionSwitchVisible(true);
                stateListener.onRecordStateVideoReadyForRecord();
                callback.onVideoRecorded(file.getAbsolutePath());
                resultListener.onVideoRecorded(file.getAbsolutePath());
            });
        }).start();
    }

    /** Encodes frames of a plain colour that brightens and darkens (H.264, MP4). */
    private static void encodeVideo(File file, int frames, boolean frontCamera) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 250000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaMuxer muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        int queued = 0;
        boolean done = false;
        while (!done) {
            if (queued <= frames) {
                int in = encoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    long time = queued * 1000000L / FPS;
                    if (queued == frames) {
                        encoder.queueInputBuffer(in, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        ByteBuffer buffer = encoder.getInputBuffer(in);
                        int size = Math.min(WIDTH * HEIGHT * 3 / 2, buffer.capacity());
                        // Every byte of the frame, luma and chroma alike, gets one value that
                        // cycles with the frame number: abs(n % 40 - 20) * 4 runs from 80 down to
                        // 0 and back over 40 frames, so values span 60 to 140 for the front camera
                        // and 100 to 180 for the back.
                        byte value = (byte) ((frontCamera ? 60 : 100) + Math.abs(queued % 40 - 20) * 4);
                        for (int i = 0; i < size; i++) {
                            buffer.put(value);
                        }
                        encoder.queueInputBuffer(in, 0, size, time, 0);
                    }
                    queued++;
                }
            }
            int out = encoder.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(out), info);
                }
                done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                encoder.releaseOutputBuffer(out, false);
            }
        }
        encoder.stop();
        encoder.release();
        muxer.stop();
        muxer.release();
    }

    private Configuration getConfiguration() {
        return (Configuration) requireArguments().getSerializable(ARG_CONFIGURATION);
    }

    private void showCamera() {
        if (front) {
            stateListener.onCurrentCameraFront();
        } else {
            stateListener.onCurrentCameraBack();
        }
        showScreen();
    }

    private void showFlash() {
        if (flash == 0) {
            stateListener.onFlashAuto();
        } else if (flash == 1) {
            stateListener.onFlashOn();
        } else {
            stateListener.onFlashOff();
        }
        showScreen();
    }

    private void showMediaAction() {
        if (video) {
            stateListener.onCameraSetupForVideo();
        } else {
            stateListener.onCameraSetupForPhoto();
        }
        showScreen();
    }

    private void showScreen() {
        if (screen == null) {
            return;
        }
        screen.setBackgroundColor(front ? 0xFF3F51B5 : 0xFF607D8B);
        screen.setText("Camera stand-in\n" + (front ? "front" : "back") + " camera, "
                + (video ? (recording ? "recording video" : "video") : "photo") + ", flash "
                + (flash == 0 ? "auto" : flash == 1 ? "on" : "off"));
    }
}
