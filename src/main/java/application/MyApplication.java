package application;

import android.app.Application;

import util.IabHelper;

/**
 * Keeps one billing helper for the whole app, shared by MainActivity and SelecionarPlano.
 * Null until one of them creates it, and set back to null when disposed.
 */
public class MyApplication extends Application {

    private volatile IabHelper mHelper;

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }
}
