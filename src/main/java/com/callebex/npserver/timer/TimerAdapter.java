package com.callebex.npserver.timer;

/**
 * A server timer: ServerMain starts the timers listed in /np-timers.list and calls onTimer()
 * every getSecond() seconds.
 */
public abstract class TimerAdapter {

    /** name shown in the server log */
    public abstract String getName();

    /** interval in seconds */
    public abstract long getSecond();

    /** a description of the schedule, e.g. "每天执行一次" */
    public abstract String getType();

    /**
     * Runs on the timer's own thread. A throw is logged, and the next run still happens.
     */
    public abstract void onTimer();
}
