// Stand-in for Firebase Cloud Messaging: no server is called. The token is this installation's own,
// made once from random bytes and kept in the app's SharedPreferences, so the next start gives the same.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskImpl;

public final class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging";
    private static final String KEY_TOKEN = "token";

    private static FirebaseMessaging instance;

    private final SharedPreferences prefs;

    private FirebaseMessaging(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, 0));
        }
        return instance;
    }

    public Task getToken() {
        TaskImpl task = new TaskImpl();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(token()));
        return task;
    }

    private String token() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
