/*
 * Application entry point that sets up Firebase once per process, before any activity or service
 * starts, and logs whether it succeeded.
 */
package com.selvaren.express;

import driverapp.DriverAppCompanion;

import android.app.Application;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class MxDriverApp extends Application {
    private static final String TAG = "SelvaRenApp";

    public static final DriverAppCompanion Companion = new DriverAppCompanion();

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize Firebase
        try {
            FirebaseApp.initializeApp(this);
            Log.e(TAG, "FirebaseApp.initializeApp OK");
        } catch (Exception e) {
            Log.e(TAG, "FirebaseApp.initializeApp error", e);
        }
    }
}
