package com.tapsdk.moment.utils;

import android.content.Intent;

import com.tapsdk.moment.MomentLauncher;

public class EventBroadcaster {

    private static final EventBroadcaster INSTANCE = new EventBroadcaster();

    public static EventBroadcaster getInstance() {
        return INSTANCE;
    }

    /**
     * Broadcasts an Intent with that action from the app's context.
     */
    public void send(String action) {
        MomentLauncher.getActivity().getApplicationContext().sendBroadcast(new Intent(action));
    }
}
