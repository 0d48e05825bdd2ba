/*
 * Plays a short clip and a short vibration repeatedly on a Handler timer; while paused the timer
 * keeps running silently. play builds a SoundPool, loads the clip and starts the loop. stop
 * removes the loop and releases the pool, so play must come before stop, and playing again builds
 * a new pool. Rate and vibration length can change while running and take effect on the next tick.
 */
package com.fenvotec.net.drawandspin2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

public class SoundEffect {
    public static final int MAX_STREAMS = 1;
    Context context;
    SoundPool sp;
    private int sInd, sPerSecond, timeForOneE, vibroTime;
    private Vibrator v;
    private boolean isPause = false;

    Handler viewHandler = new Handler();
    public Runnable updateView = new Runnable() {

        public void run() {
            // While paused the loop still reschedules, so unpausing resumes without calling play.
            if(!isPause) {
                sp.play(sInd, 0.2F, 0.2F, 0, 0, 1.5f);
                v.vibrate(vibroTime);
            }
            // The delay is read at every tick, so setsPerSecond changes the spacing from the next
            // tick on.
            viewHandler.postDelayed(updateView, timeForOneE);
        }
    };


    public SoundEffect(Context context) {
        this.context = context.getApplicationContext();
        // Defaults to one tick a second, 1000 ms apart, with a 10 ms vibration.
        sPerSecond =1;
        timeForOneE=1000/sPerSecond;
        vibroTime =10;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void play() {
   // SoundPool.Builder needs API 21; older systems use the deprecated constructor, hence the
   // suppression.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            sp = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .build();
        } else {
            sp = new SoundPool(MAX_STREAMS,AudioManager.STREAM_MUSIC,0);
        }
        sInd= sp.load(context, R.raw.spinner1, 0);
        viewHandler.post(updateView);
    }

    public void stop(){
        viewHandler.removeCallbacks(updateView);
        // A released pool cannot play again; play must create a new one.
        sp.release();
    }
    public void setPause(boolean is){
        isPause = is;
    }
    public void setsPerSecond(int sPerSecond) {
        this.sPerSecond =sPerSecond;
        // 4 ticks a second give 1000/4 = 250 ms. Zero or negative falls
        // back to 1000 ms instead of dividing by zero.
        if(sPerSecond<=0) {timeForOneE =1000;}
        else{
            timeForOneE =1000/sPerSecond;
        }
    }
    public void setVibroTime(int vibroTime) {
        this.vibroTime = vibroTime;
    }
}
