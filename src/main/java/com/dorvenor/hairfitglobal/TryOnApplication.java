/*
 * Application class: at start it hands the application context and the root folder of the app's
 * files to LogTags, where the managers and data classes read them.
 */
package com.dorvenor.hairfitglobal;

import android.app.Application;

import common.LogTags;

public class TryOnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogTags.appContext = this;
        LogTags.ROOT_PATH = getFilesDir().getAbsolutePath() + "/";
    }
}
