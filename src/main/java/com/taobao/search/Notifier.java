/*
 * Keeps one shared, lazily created Notifier that fans out operation results to registered
 * OperationListener objects. Null and duplicate observers are skipped on registration. dispatch
 * calls onOperationDone on each observer, logging the observer count before each call.
 */
package com.taobao.search;

import com.taobao.state.Logger;

import java.util.Vector;

public class Notifier {
    private static Notifier instance = null;
    private Vector observers;

    public static Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier();
        }
        return instance;
    }

    public void addObserver(OperationListener observer) {
        if (observer == null) {
            Logger.log(1, "null  observer");
            return;
        }
        if (observers == null) {
            observers = new Vector();
        }

        if (observers.contains(observer) != true) {
            observers.addElement(observer);
        }
    }

    public void removeObserver(OperationListener observer) {
        if (observers == null) {
            return;
        }

        observers.removeElement(observer);
    }

    public void dispatch(int code, String info, Object data) {
        if (observers == null) {
            return;
        }

        Object[] obs;
        // The snapshot is taken under the Vector's own lock, which its synchronized add and remove
        // methods also take, so observers can leave during the loop.
        synchronized (observers) {
            obs = new Object[observers.size()];
            observers.copyInto(obs);
        }
        int size = obs.length;
        for (int i = 0; i < size; i++) {
            OperationListener observer = (OperationListener) obs[i];
            Logger.log(3, "count: " + size + " call notifier o=" + observer.hashCode()
                    + " i:" + hashCode());
            observer.onOperationDone(code, info, data);
        }

    }

}
