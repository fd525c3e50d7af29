/*
 * Counts down a millisecond duration and reports progress to a Handler. The duration is split into
 * days, hours, minutes and seconds, and a java.util.Timer runs a task every 100 ms on its own
 * thread. Each run lowers the tenths digit, and every tenth run borrows one second through the
 * larger units. Each update is posted as MESSAGE_TICK with an mm:ss:t string that leaves out hours
 * and days. The first update with minutes, seconds and tenths all at zero is posted as
 * MESSAGE_FINISHED, which stops the task.
 */
package com.lorverel.photoa.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    public static final int MESSAGE_FINISHED = 0;
    public static final int MESSAGE_TICK = 1;
    private boolean running;
    private long days = 0L;
    private long hours = 0L;
    private long minutes = 0L;
    private long seconds = 0L;
    /**
     * Not cleared by reset; setDuration sets it to 0, so the count starts on a whole second.
     */
    private long tenths;
    private boolean hasDays;
    private boolean hasHours;
    private boolean hasMinutes;
    private Timer timer;
    private Handler handler;
    /**
     * Counts task runs; tick uses its remainder mod 10 to decide when a second is taken off.
     */
    long tickCount;

    /**
     * setDuration sends the first tick on the calling thread before the task is scheduled. The
     * task then starts at once and repeats every 100 ms. A duration under one second has already
     * finished there, so nothing is scheduled.
     */
    public CountdownTimer(long duration, Handler handler) {
        this.handler = handler;
        this.timer = new Timer();
        this.setDuration(duration);
        if (this.running) {
            this.timer.schedule(new CdTimerTask(), 0L, 100L);
        }
    }

    private void reset() {
        this.days = 0L;
        this.hours = 0L;
        this.minutes = 0L;
        this.seconds = 0L;
        this.hasDays = false;
        this.hasHours = false;
        this.hasMinutes = false;
        this.running = false;
    }

    private void sendTick() {
        if (this.handler != null) {
            String timeStr;
            // Pads to two digits: 5 minutes, 7 seconds and 3 tenths give "05:07:3".
            String minuteStr = this.minutes >= 10L ? this.minutes + "" : "0" + this.minutes;
            timeStr = this.seconds >= 10L ? this.seconds + "" : "0" + this.seconds;
            minuteStr = minuteStr + ":" + timeStr + ":" + this.tenths;
            Message msg = Message.obtain();
            // The finished message also ends running and cancels the timer, so no further ticks
            // follow. cancel may have nulled the timer meanwhile.
            if (this.minutes == 0L && this.seconds == 0L && this.tenths == 0L) {
                msg.what = MESSAGE_FINISHED;
                this.running = false;
                Timer timer = this.timer;
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                msg.what = MESSAGE_TICK;
                msg.obj = minuteStr;
            }

            this.handler.sendMessage(msg);
        }
    }

    /**
     * Runs every 100 ms. On the call where the tenths wrap to 9 (the first, then every tenth), one
     * second is taken off through the unit cascade below before the update is sent, so 01:0 is
     * followed by 00:9.
     */
    private void tick() {
        ++this.tickCount;
        --this.tenths;
        if ((this.minutes > 0L || this.seconds > 0L) && this.tenths < 0L) {
            this.tenths = 9L;
        }

        // Runs 2 to 10 of each cycle of ten only move the tenths digit.
        if (this.tickCount % 10L != 1L) {
            this.sendTick();
        } else {
            if (this.running) {
                if (this.seconds > 0L) {
                    --this.seconds;
                } else if (this.hasMinutes) {
                    if (this.minutes > 0L) {
                        --this.minutes;
                        this.seconds = 59L;
                        // Once minutes run out with no hours above them, the flag drops, so a
                        // later zero in seconds no longer borrows a minute.
                        if (this.minutes == 0L && !this.hasHours) {
                            this.hasMinutes = false;
                        }
                    } else if (this.hasHours) {
                        if (this.hours > 0L) {
                            --this.hours;
                            this.minutes = 59L;
                            this.seconds = 59L;
                            if (this.hours == 0L && !this.hasDays) {
                                this.hasHours = false;
                            }
                        } else if (this.hasDays) {
                            --this.days;
                            this.hours = 23L;
                            this.minutes = 59L;
                            this.seconds = 59L;
                            if (this.days == 0L) {
                                this.hasDays = false;
                            }
                        }
                    }
                }
            }

            this.sendTick();
        }
    }

    /**
     * Keeps whole seconds only. For example, 90500 ms gives 90 s, stored as minutes 1 and seconds
     * 30, and the first update reads "01:30:0". The next run wraps tenths to 9 and takes off a
     * second, giving "01:29:9".
     */
    private void setDuration(long millis) {
        this.reset();
        if (millis > 0L) {
            this.running = true;
            this.seconds = millis / 1000L;
            this.tenths = 0L;
            if (this.seconds >= 60L) {
                this.hasMinutes = true;
                this.minutes = this.seconds / 60L;
                this.seconds %= 60L;
                if (this.minutes >= 60L) {
                    this.hasHours = true;
                    this.hours = this.minutes / 60L;
                    this.minutes %= 60L;
                    // Strictly greater, so exactly 24 hours stays as hours = 24 and no days are
                    // used.
                    if (this.hours > 24L) {
                        this.hasDays = true;
                        this.days = this.hours / 24L;
                        this.hours %= 24L;
                    }
                }
            }

            this.sendTick();
        } else {
            this.running = false;
        }

    }

    private boolean isRunning() {
        return this.running;
    }

    public void cancel() {
        if (this.timer != null) {
            // Stops future runs; Timer.cancel does not interrupt a run already in progress.
            this.timer.cancel();
            this.timer = null;
        }

    }

    private class CdTimerTask extends TimerTask {
        private CdTimerTask() {
        }

        @Override
        public void run() {
            if (CountdownTimer.this.isRunning()) {
                CountdownTimer.this.tick();
            } else {
                // Cancels only this task once the countdown has stopped, so the timer stops
                // calling run.
                this.cancel();
            }

        }
    }
}
