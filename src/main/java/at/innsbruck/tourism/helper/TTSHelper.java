/*
 * Wraps the platform TextToSpeech engine for the audio guide and shows a status-bar notification
 * while it speaks. The constructor registers this object as both the init listener and the
 * progress listener, and speak either queues text or replaces what is playing. When the engine
 * reports that an utterance has started, a notification with a Stop action is posted and
 * StopReceiver is registered. Completion removes both, while an error, the Stop button, a tap or a
 * dismissal all reach stop, which also halts the engine.
 */
package at.innsbruck.tourism.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;

public final class TTSHelper extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    private static final String TAG = "TTSHelper";
    /**
     * A fixed id, so each new notify replaces the earlier notification and cancel removes exactly
     * that one.
     */
    private static final int NOTIFICATION_ID_SPEAKING = 2031;
    private final TextToSpeech tts;
    /**
     * The PendingIntent from getStopIntent and the IntentFilter in startNotification both use this
     * action, and they must match for StopReceiver to fire.
     */
    private static final String ACTION_STOP_SPEAKING = "tts_stop_speaking";
    /**
     * One receiver instance is reused for every register and unregister pair, because
     * unregisterReceiver needs the same object that was registered.
     */
    private StopReceiver stopFromNotificationReceiver = new StopReceiver();
    private NotificationManager notificationManager;
    private Context context;

    public TTSHelper(Context context) {
        this.context = context;


        notificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        tts = new TextToSpeech(context, this);
        tts.setOnUtteranceProgressListener(this);
    }

    public void speak(boolean replaceExisting, String text) {
        Log.v(TAG, "[speak] " + text);
        // QUEUE_FLUSH drops whatever is playing or pending before this text, while QUEUE_ADD
        // appends it. The Bundle overload exists from API 21, and older devices use the HashMap
        // variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, replaceExisting ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, new Bundle(), "");
        else
            tts.speak(text, replaceExisting ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void onInit(int status) {
        // Only the status is logged and no readiness is recorded, so speak does not wait for
        // initialisation.
        Log.v(TAG, "[onInit] " + status);
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    /**
     * Besides halting the engine, this removes the notification and unregisters the stop receiver.
     * onError and the notification broadcast end up here; onDone only ends the notification, so
     * that appended text still plays.
     */
    public void stop() {
        tts.stop();
        endNotification();
    }

    @Override
    public void onStart(String utteranceId) {
        Log.i(TAG, "[onStart] " + utteranceId);
        startNotification(utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        Log.i(TAG, "[onDone] " + utteranceId);
        endNotification();
    }

    @Override
    public void onError(String utteranceId) {
        Log.i(TAG, "[onError] " + utteranceId);
        stop();
    }

    private void startNotification(String utteranceId) {
        // The channel has to exist before notify posts on it on Android 8 and later; a push creates
        // it only when one is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Innsbruck.CHANNEL_ID,
                    context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_description));
            // Creating a channel that already exists with the same settings has no effect, so
            // running this on every utterance start does no harm.
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, Innsbruck.CHANNEL_ID);
        mBuilder.setContentTitle("Audio-Guide");
        mBuilder.setSmallIcon(R.drawable.ic_notification_audio);
        // Ongoing prevents a plain swipe, and the content tap and the delete intent send the same
        // stop broadcast as the button.
        mBuilder.setOngoing(true);
        mBuilder.addAction(R.drawable.ic_notification_stop, "Stop", getStopIntent());
        mBuilder.setContentIntent(getStopIntent());
        mBuilder.setDeleteIntent(getStopIntent());

        Notification notification = mBuilder.build();

        try{
            context.registerReceiver(stopFromNotificationReceiver, new IntentFilter(ACTION_STOP_SPEAKING));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The notification is posted after the receiver is registered, so the Stop action has a
        // listener by the time it is visible.
        notificationManager.notify(NOTIFICATION_ID_SPEAKING, notification);
    }

    private PendingIntent getStopIntent() {
        Intent intent = new Intent(ACTION_STOP_SPEAKING);
        // The action and request code 0 are the same on every call, so the three calls per
        // notification resolve to the same PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private void endNotification(){
        notificationManager.cancel(NOTIFICATION_ID_SPEAKING);
        try{
            // unregisterReceiver throws when the receiver is not registered, for example when stop
            // runs before any utterance has started. Catching the error lets stop and onDone
            // finish anyway.
            context.unregisterReceiver(stopFromNotificationReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is an inner class rather than a static one, so onReceive can call stop on the enclosing
     * instance.
     */
    class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    }
}
