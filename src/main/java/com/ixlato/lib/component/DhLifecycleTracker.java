/*
 * Keeps an ordered record of the activities the application reports through its lifecycle
 * callbacks, keyed by canonical class name, so other code can ask which activity was created most
 * recently and what state each one is in. Creation appends a Tracker, each later callback rewrites
 * the state of the newest entry with a matching name, and destruction marks that entry DESTROYED
 * and then drops it. Activities created before this object is registered have no entry, and
 * callbacks for them are ignored because updateState finds no match.
 */
package com.ixlato.lib.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DhLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Ordered by creation, so the last element is the newest live entry. getCurrentActivities
     * returns this list itself, so callers see later changes and can alter it.
     */
    private List<Tracker> activities = new ArrayList<>();

    /**
     * The matching key for all lookups; two instances of the same activity class produce the same
     * key.
     */
    public static String getClzzName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    private void addNewState(Activity activity) {
        activities.add(new Tracker(activity, State.CREATED));
    }

    private void updateState(Activity activity, @State int state) {
        // Scans from the end so that, when several entries share a class name, the most recently
        // created one is updated; with no match the call does nothing.
        for (int i = activities.size() -1; i >=0; i--) {
            Tracker tracker = activities.get(i);
            if (tracker.getClzz().equals(getClzzName(activity))) {
                tracker.setState(state);
                return;
            }
        }
    }

    private void removeDestroyedState(Activity activity) {
        for (int i = activities.size() -1; i >=0; i--) {
            Tracker tracker = activities.get(i);
            // Requires the DESTROYED state that updateState has just set, so the entry removed is
            // the one it marked: the newest with that class name.
            if (tracker.getClzz().equals(getClzzName(activity)) && tracker.getState() == State.DESTROYED) {
                activities.remove(i);
                return;
            }
        }
    }

    /**
     * 获取当前最顶层的Activity
     */
    public Tracker getCurrentActivity() {
        if (activities!=null && !activities.isEmpty()){
            // The last created entry not yet removed, which is not necessarily the resumed
            // activity; null when nothing is tracked.
            return activities.get(activities.size()-1);
        }
        return null;
    }

    public List<Tracker> getCurrentActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        addNewState(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        updateState(activity, State.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateState(activity, State.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        updateState(activity, State.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        updateState(activity, State.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        updateState(activity, State.SAVED);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Order matters: removal only matches an entry already in the DESTROYED state.
        updateState(activity, State.DESTROYED);
        removeDestroyedState(activity);
    }

    /**
     * Source-only int constraint checked by lint; the values follow lifecycle order from CREATED 0
     * to DESTROYED 6.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ State.CREATED, State.STARTED, State.RESUMED, State.PAUSED, State.STOPPED, State.SAVED, State.DESTROYED })
    public @interface State {
        int CREATED = 0;
        int STARTED = 1;
        int RESUMED = 2;
        int PAUSED = 3;
        int STOPPED = 4;
        int SAVED = 5;
        int DESTROYED = 6;
    }

    /**
     * Record of one activity: its class name, taken at creation, and the last state reported for
     * it.
     */
    public static class Tracker {

        private int state;
        private String clzz;

        public Tracker(Activity activity, @State int state) {
            this.state = state;
            this.clzz = getClzzName(activity);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getClzz() {
            return clzz;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Tracker tracker = (Tracker) o;

            // Equality and hash both include the state, so a Tracker placed in a hash-based
            // collection is not found again after setState changes it.
            if (state != tracker.state) return false;
            return clzz.equals(tracker.clzz);
        }

        @Override
        public int hashCode() {
            int result = clzz.hashCode();
            result = 31 * result + state;
            return result;
        }

        @Override
        public String toString() {
            return "Tracker{" +
                    "clzz='" + clzz + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
