// Stand-in for Firebase's FirebaseMessagingService: a plain Service; the app's subclass gets onNewToken / onMessageReceived
// when a test (or the start command) calls them, as the Firebase SDK would deliver a token or a push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
