// Stand-in for com.google.firebase.FirebaseApp (Firebase is not served here): only what the app
// calls. initializeApp makes the default app once; later calls give the same one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * The context is not read for options here, though Firebase reads its options from it.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
