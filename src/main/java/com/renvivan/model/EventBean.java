package com.renvivan.model;

import android.os.Bundle;

/**
 * EventBus message: what tells the receivers what happened, obj or bundle carry the data.
 */
public class EventBean {
    private int what;
    private Object obj;
    private Bundle bundle;

    public EventBean(int what) {
        this.what = what;
    }

    public EventBean(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public EventBean(int what, Bundle bundle) {
        this.what = what;
        this.bundle = bundle;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return obj;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
