/*
 * Records short voice clips as AMR files and plays audio files back, reporting playback end to the
 * script side through JSB.evalString. setRecordConfig must set the directory first, because
 * recordings are saved as fileDir + name + '.amr', with the name kept in playerId. startRecord
 * stops any playback and any earlier recording before starting a new Sound recorder. stopRecord,
 * or the time limit checked in recording(), ends the recording. Static fields hold the recording
 * state, a single recorder reference and a single MediaPlayer reference.
 */
package com.tool.mgr;

import android.Manifest;
import android.media.MediaPlayer;
import android.util.Log;

import com.tool.third.JSB;

import java.io.File;
import java.io.IOException;

public class SoundTool {
    private static final String TAG = "SoundTool";
    private static String endCallback = "";
    /**
     * Recording limit in seconds; recording() compares against it as 10000 ms.
     */
    private final int LIMITEDTIME = 10 ; // 设置录音的默认时间
    private static String fileDir;
    /**
     * Values for RECODE_STATE: 0 before any recording, RECORD_ING while recording, and RECODE_ED
     * after stopRecord.
     */
    private static int RECORD_ING = 1;
    private static int RECODE_ED = 2;
    private static int RECODE_STATE = 0; // 录音的状态
    /**
     * Reset to 0 on start and stop; recording() stores the elapsed milliseconds here.
     */
    private static float recordTime = 0;//录音的时间
    private static String playerId;
    private static MediaPlayer mediaPlayer;
    private static boolean playState;//播放状态
    private static Sound recorder;

    // 录音相关
    private static long startRecTime;
    /**
     * Joins the parts with no separator, so fileDir must end with one: '/a/voice/' and 'abc' give
     * '/a/voice/abc.amr'.
     */
    private static String getRecordFileName(String name) {
        return fileDir + name + ".amr";
    }
    /**
     * Returns 1 when RECORD_AUDIO is already held. Otherwise it requests the permission and
     * returns 0, and a later grant starts nothing by itself.
     */
    public static int canRecord() {
        String permission = Manifest.permission.RECORD_AUDIO;
        if(PermissionTool.checkOrRequestPermissions(new String[]{permission}, PermissionTool.CODE_AUDIO_RECORD)) {
            return 1;
        }else{
            return 0;
        }
    }

    public static void startRecord(String fileName) {
        String permission = Manifest.permission.RECORD_AUDIO;
        // Without the permission, this only sends the request and no recording starts; the caller
        // must call again after the grant.
        if(PermissionTool.checkOrRequestPermissions(new String[]{permission}, PermissionTool.CODE_AUDIO_RECORD)) {
            doStartRecord(fileName);
        }
    }

    private static void doStartRecord(String fileName) {
        playerId = fileName;
        //如果正在播放，那么就暂停
        stopPlayVoice();

        String path = getRecordFileName(playerId);

        // An older file with the same name is deleted before it is recorded over.
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        // Ends any recording still running so its recorder is released before a new one is made.
        stopRecord();

        Log.d(TAG, "start record voice fileName: " + path);
        try {
            // A new Sound is made each time because its stop() releases the MediaRecorder inside
            // it.
            recorder = new Sound();
            // The state is set before start so that, if start throws, stopRecord in the catch
            // block sees RECORD_ING and releases the recorder.
            RECODE_STATE = RECORD_ING;
            recordTime = 0;
            startRecTime = System.currentTimeMillis();
            recorder.start(path);
        }catch (IOException e){
            e.printStackTrace();
            stopRecord();
        }
    }
    public static void stopRecord(){
        // Does nothing unless a recording is running, so a second call stops nothing.
        if(RECODE_STATE == RECORD_ING && recorder != null){
            recorder.stop();
            RECODE_STATE = RECODE_ED;
            recordTime = 0;
            recorder = null;
        }
    }
    public static void setPlayEndCallback(String callback) {
        endCallback = callback;
    }
    public static void setRecordConfig(String fileDir){
        playerId = "";
        SoundTool.fileDir = fileDir;
    }

    /**
     * Returns only the name and extension, without fileDir, so 'abc' gives 'abc.amr'.
     */
    public String getVoicePath(){
        if(playerId != null){
            return playerId + ".amr";
        }
        return "";
    }

    public void recording(){
        // Polled during recording: once more than LIMITEDTIME seconds (10000 ms) have passed since
        // the start, the recording is stopped.
        recordTime = System.currentTimeMillis() - startRecTime;

        if(recordTime > LIMITEDTIME * 1000){
            //停止录音
            if(RECODE_STATE == RECORD_ING)
                stopRecord();
            return;
        }

        if(RECODE_STATE != RECORD_ING){
            return;
        }

        if(recorder != null){
            RECODE_STATE = RECORD_ING;
        }
    }

    /*
     * 播放声音
     * */
    public static int playVoice(String audioName) {
        // Starts playback and returns its length in whole seconds, so 2500 ms gives 2. Returns 0
        // when the file is missing, when a clip is already playing, or when setup throws.
        File file = new File(audioName);
        if (!file.exists())
            return 0;
        if (!playState) {
            String completeVoiceName = "file://" + audioName;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(completeVoiceName);
                mediaPlayer.prepare();
                mediaPlayer.start();

                int d = mediaPlayer.getDuration() / 1000;
                playState = true;

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        // Checks playState so that a player already released by stopPlayVoice is
                        // not released again; the end callback runs in either case.
                        if(playState){
                            //重置状态
                            playState = false;
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if(!endCallback.isEmpty()) {
                            JSB.evalString(endCallback + "()");
                        }
                    }
                });
                return d;
            } catch (Exception err) {
                err.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }
        return 0;
    }

    private static void stopPlayVoice(){
        // Releases the player when it is marked as playing and clears playState. The field keeps
        // pointing to the released player until playVoice replaces it.
        if(mediaPlayer != null && playState) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = false;
            }else{
                playState = false;
            }
            mediaPlayer.release();
        }
    }
    /**
     * Reads a file's length in whole seconds without playing it, and releases the player before
     * returning.
     */
    public static int getVoiceDuration(String audioName) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(audioName);
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = mp.getDuration() / 1000;
        mp.release();
        return duration;
    }
    public static int isPlayingVoice() {
        return playState ? 1 : 0;
    }

}
