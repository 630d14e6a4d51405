// Stand-in for Google Sign-In's SignInHubActivity: the sign-in screen, a plain Activity.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;

public class SignInHubActivity extends Activity {
}
