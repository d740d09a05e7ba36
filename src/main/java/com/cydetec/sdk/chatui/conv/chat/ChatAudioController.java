/*
 * Switches voice-message playback between loudspeaker and earpiece using the proximity sensor, and
 * blanks the screen while the phone is held close. register() attaches a headset broadcast
 * receiver and this class as the proximity listener, and setAudioPlaying() tells it when a clip is
 * playing. The receiver and the sensor callback share the headset flag. onSensorChanged only acts
 * on proximity readings while no headset is connected and audio is playing: a near reading moves
 * to earpiece mode and takes a proximity screen-off wake lock, and a far reading releases the lock
 * and returns to the speaker. unRegister() and destroy() undo the registrations and drop the lock.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.AudioMsgHelper;

import org.greenrobot.eventbus.EventBus;

public class ChatAudioController implements SensorEventListener {

    private static final String TAG = "ChatAudioController";
    private Activity mContext;
    private AudioManager mAudioManager = null;
    protected BroadcastReceiver mHeadsetReceiver;
    private SensorManager mSensorManager = null;
    /**
     * Default proximity sensor; getDefaultSensor returns null on devices without one.
     */
    private Sensor mProximiny = null;
    private PowerManager mLocalPowerManager = null;
    /**
     * Non-null only between setScreenOff and setScreenOn or destroy; onSensorChanged checks its
     * null-ness so a run of near readings switches to earpiece only once.
     */
    private PowerManager.WakeLock mLocalWakeLock = null;

    /**
     * Set by the caller through setAudioPlaying; near readings change the audio route only while
     * this is true.
     */
    private boolean isAudioPlaying = false;
    /**
     * True while a wired headset is plugged in or a Bluetooth headset is connected; written only
     * by HeadsetReceiver.
     */
    private boolean isWiredHeadsetOn = false;
    /**
     * True from setScreenOff until setScreenOn, so callers can tell when a dark screen came from
     * the proximity lock.
     */
    private boolean isCasedByWakeLock = false;

    private static final String BRAND_SAMSUNG = "samsung";

    public ChatAudioController(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {
        mContext = activity;
        mAudioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
        mSensorManager = ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mLocalPowerManager = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE));
    }

    /**
     * Pair with unRegister, which unregisters both the receiver and the sensor listener made here.
     */
    public void register() {
        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mHeadsetReceiver, intentFilter);
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegister() {
        mContext.unregisterReceiver(mHeadsetReceiver);
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Releases any held wake lock so the screen does not stay blanked after the sensor
        // listener is gone.
        setScreenOn();
    }

    public void setAudioPlaying(boolean isPlaying) {
        this.isAudioPlaying = isPlaying;
    }

    public void destroy() {
        if (mSensorManager != null) {
            if (mLocalWakeLock != null) {
                mLocalWakeLock.release();
            }
            mLocalWakeLock = null;
        }
    }

    /**
     * Turning the speaker off also raises the stream in use to its maximum. From Honeycomb on that
     * is STREAM_MUSIC in communication mode; before it, STREAM_VOICE_CALL in in-call mode.
     * sIsEarpieceMode mirrors the route for the playback code.
     */
    private synchronized void setSpeakerphoneOn(boolean on) {
        Logg.i(TAG, "setSpeakerphoneOn:" + on);
        AudioMsgHelper.sIsEarpieceMode = !on;
        mAudioManager.setSpeakerphoneOn(on);
        if (on) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Logg.i(TAG, "isWiredHeadsetOn:" + isWiredHeadsetOn + "; isPlaying:" + isAudioPlaying);
        float values[] = event.values;
        if (values == null) {
            return;
        }
        // A value of 0 in values[0] is taken as the near state; any other value counts as far.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (!isWiredHeadsetOn && isAudioPlaying) {
                if (values[0] == 0.0) {
                    // Only the first near reading acts; later ones are ignored while the wake lock
                    // is held.
                    if (mLocalWakeLock == null) {
                        setSpeakerphoneOn(false);
                        setScreenOff();
                        // The chat list is asked to refresh only when AudioMsgHelper says playback
                        // can be paused for the switch.
                        if (AudioMsgHelper.canStopPlayTemporary()) {
                            EventBus.getDefault().post(new ChatAdapterNotifyEvent());
                        }
                    }

                } else {
                    setScreenOn();
                    setSpeakerphoneOn(true);
                }
            } else if (values[0] != 0.0) {
                setScreenOn();
                setSpeakerphoneOn(true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void setScreenOff() {
        isCasedByWakeLock = true;
        if (mLocalWakeLock == null) {
            // A proximity screen-off lock lets the system turn the display off while the sensor
            // reports near.
            mLocalWakeLock = mLocalPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        if (mLocalWakeLock != null) {
            mLocalWakeLock.acquire();
        }
    }

    private void setScreenOn() {
        isCasedByWakeLock = false;
        if (mLocalWakeLock != null) {
            // With reference counting off, one release drops the lock however many times it was
            // acquired.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
            mLocalWakeLock = null;
        }
    }

    public boolean isCasedByWakeLock() {
        return isCasedByWakeLock;
    }

    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // State is read from the adapter's HEADSET profile, not the intent; connecting
                    // and disconnecting states leave the flag unchanged.
                    if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                        isWiredHeadsetOn = false;
                    } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                        isWiredHeadsetOn = true;
                    }
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    // The plug extra is 1 for plugged and 0 for unplugged; a missing extra
                    // defaults to 0 and counts as unplugged.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        isWiredHeadsetOn = true;
                    } else if (state == 0) {
                        isWiredHeadsetOn = false;
                    }
                    break;
                default:
            }
        }
    }
}
