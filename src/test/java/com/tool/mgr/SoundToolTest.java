/*
 * Tests SoundTool's voice recording and playback through Robolectric's media shadows. Recording
 * needs RECORD_AUDIO; without it the tool only requests the permission. SoundTool keeps the
 * current recording and player in static fields, which the helpers read by reflection to reach the
 * MediaRecorder and MediaPlayer shadows. Playback is driven by moving the main looper's clock past
 * the clip's end.
 */
package com.tool.mgr;

import static android.os.Looper.getMainLooper;
import static com.tool.mgr.DeviceToolTest.grant;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.x.tp.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class SoundToolTest extends AppHost {
    /**
     * A null owner reads a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The microphone recorder behind SoundTool's current recording, or null. */
    private static ShadowMediaRecorder recorder() throws Exception {
        // SoundTool's static "recorder" holds a Sound, and that Sound's own "recorder" field holds
        // the MediaRecorder; null means no recording is under way.
        Object sound = field(SoundTool.class, null, "recorder");
        return sound == null ? null : shadowOf((MediaRecorder) field(Sound.class, sound, "recorder"));
    }

    @Test
    public void canRecordOnlyWithThePermission() {
        start(launchIntent());
        // 0 means no permission, and the same call asks for it under CODE_AUDIO_RECORD.
        assertEquals(0, SoundTool.canRecord());
        assertEquals(PermissionTool.CODE_AUDIO_RECORD, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, SoundTool.canRecord());
    }

    @Test
    public void recordsAmrFromTheMicrophone() throws Exception {
        start(launchIntent());
        grant(Manifest.permission.RECORD_AUDIO);
        String dir = activity.getFilesDir().getPath() + "/";
        // The trailing slash matters: the output path is this folder followed directly by the name
        // and ".amr".
        SoundTool.setRecordConfig(dir);
        SoundTool.startRecord("voice1");

        ShadowMediaRecorder recorder = recorder();
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(8000, recorder.getAudioSamplingRate());
        assertEquals(dir + "voice1.amr", recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // Starting a second recording releases the first recorder and builds a new one for voice2.
        SoundTool.startRecord("voice2");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        recorder = recorder();
        assertEquals(dir + "voice2.amr", recorder.getOutputPath());

        // Stopping releases the current recorder and clears the static field.
        SoundTool.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(recorder());
    }

    @Test
    public void recordingWithoutPermissionDoesNotStart() throws Exception {
        start(launchIntent());
        SoundTool.setRecordConfig(activity.getFilesDir().getPath() + "/");
        SoundTool.startRecord("voice2");

        assertNull(recorder());
        assertEquals(PermissionTool.CODE_AUDIO_RECORD, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void playsARecordingToItsEnd() throws Exception {
        start(launchIntent());
        // Every source reports 2900 ms of media, so the tool sees a clip just under three seconds
        // long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2900, 0));
        File voice = new File(activity.getFilesDir(), "voice1.amr");
        // The file only has to exist and start with the AMR header; its length comes from the
        // provider above.
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        SoundTool.setPlayEndCallback("onPlayEnd");

        // A missing file gives 0; an existing one starts playing and returns its length in whole
        // seconds, 2900 ms rounded down to 2.
        assertEquals(0, SoundTool.playVoice(voice.getPath() + ".missing"));
        assertEquals(2, SoundTool.playVoice(voice.getPath()));
        // The player is captured now so that, after completion, its released state can still be
        // checked through this reference.
        MediaPlayer player = (MediaPlayer) field(SoundTool.class, null, "mediaPlayer");
        assertEquals(1, SoundTool.isPlayingVoice());
        // A play request while one is already playing returns 0.
        assertEquals(0, SoundTool.playVoice(voice.getPath()));
        assertEquals(2, SoundTool.getVoiceDuration(voice.getPath()));

        // Three seconds of looper time pass the 2900 ms end, so completion fires: playing stops,
        // the player reaches END and onPlayEnd() is sent with no arguments.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, SoundTool.isPlayingVoice());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(Arrays.asList("onPlayEnd()"), scripts());

        // A finished playback does not block the next one, which again returns 2 and ends with a
        // second callback.
        assertEquals(2, SoundTool.playVoice(voice.getPath()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("onPlayEnd()", "onPlayEnd()"), scripts());
    }
}
