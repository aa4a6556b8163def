/*
 * Auto-advances a ViewPager and pauses while it is touched. A Timer thread fires at a fixed rate
 * and posts advanceSliderItemRunner to a Handler, so page changes run on the thread that built the
 * listener. Each touch cancels both timers and arms restartTimer, which calls startDelayedAdvance
 * after restartDelay. The pager is held weakly, and once it is gone the runner cancels both
 * timers. Timer fields are replaced inside synchronized methods.
 */
package at.innsbruck.tourism.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

final class AnimateViewPagerOnIdleListener implements View.OnTouchListener {

    private static final String TAG = AnimateViewPagerOnIdleListener.class.getSimpleName();
    /**
     * Milliseconds, because that is what Timer takes.
     */
    private static int DELAY = 3000, RESTART_DELAY = 5000;

    private Handler handler;
    private WeakReference<ViewPager> reference;
    private Timer advanceTimer, restartTimer;
    private final View.OnTouchListener onTouchListener;
    private final int delay, restartDelay;


    AnimateViewPagerOnIdleListener(ViewPager viewPager) {
        this(viewPager, null, DELAY, RESTART_DELAY);
    }

    AnimateViewPagerOnIdleListener(ViewPager pager, View.OnTouchListener onTouchListener, int delay, int restartDelay) {
        // new Handler() binds to the constructing thread's Looper, so the listener must be built
        // on a thread that has one.
        handler = new Handler();
        advanceTimer = new Timer();
        restartTimer = new Timer();
        reference = new WeakReference<>(pager);
        this.onTouchListener = onTouchListener;
        this.delay = delay;
        this.restartDelay = restartDelay;
        // Advancing starts as soon as the listener exists.
        startDelayedAdvance();
    }

    private Runnable advanceSliderItemRunner = new Runnable() {

        @Override
        public void run() {
            try {
                if (reference == null || reference.get() == null) {
                    advanceTimer.cancel();
                    restartTimer.cancel();
                    Log.v(TAG, "We're done, it's over!");
                    return;
                }

                ViewPager vp = reference.get();

                // A hidden or empty pager skips this tick but keeps the timer running.
                if (vp == null || !vp.isShown() || vp.getAdapter() == null || vp.getAdapter().getCount() == 0) {
                    return;
                }

                int oldPosition = vp.getCurrentItem();
                // The index wraps around: with 4 pages, index 3 goes to 0 and index 1 goes to 2.
                int nextPosition = oldPosition == vp.getAdapter().getCount() - 1 ? 0 : oldPosition + 1;
                vp.setCurrentItem(nextPosition, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private synchronized void startDelayedAdvance() {
        Log.v(TAG, "[startDelayedAdvance]");

        try {
            // A cancelled Timer cannot schedule again, so a fresh one replaces it.
            advanceTimer.cancel();
            advanceTimer = new Timer();
            // First advance after restartDelay, then every delay: at 5 s, 8 s, 11 s by default.
            advanceTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(advanceSliderItemRunner);
                }
            }, restartDelay, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void pause() {
        advanceTimer.cancel();
        restartTimer.cancel();
    }

    /**
     * After a restart, the first advance comes after restartDelay.
     */
    public final void restart() {
        pause();
        startDelayedAdvance();
    }

    /**
     * With the defaults, a touch at 0 s sets the restart for 5 s, and then advances come at 10 s,
     * 13 s, and so on. Each touch event re-arms this, so the countdown runs from the last one.
     */
    private synchronized void pauseAndScheduleRestart() {
        try {
            pause();
            restartTimer = new Timer();
            restartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startDelayedAdvance();
                }
            }, restartDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        pauseAndScheduleRestart();
        // Propagate the event if the caller gave us an OnTouchListener
        return onTouchListener != null && onTouchListener.onTouch(view, motionEvent);

    }

    public final void clear() {
        advanceTimer.cancel();
        restartTimer.cancel();
        // Clears the weak reference as well. If restart is called later, the next tick sees no
        // pager and cancels the timers.
        reference.clear();
    }
}
