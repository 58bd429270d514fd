/*
 * Process-wide store that reads a saved Google sign-in account from private shared preferences.
 * getDefaultAccount reads the id stored under defaultGoogleSignInAccount, then the JSON stored
 * under googleSignInAccount plus that id, and parses it into an account. One instance is created
 * lazily under a static lock from the application context, and each preference read goes through a
 * second, per-instance lock. A missing id, a missing entry or a JSON parse failure gives null.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountStore {
    private static final Lock instanceLock = new ReentrantLock();
    @GuardedBy("instanceLock")
    private static SignInAccountStore instance;
    @GuardedBy("prefsLock")
    private final SharedPreferences prefs;
    private final Lock prefsLock = new ReentrantLock();


    /**
     * Every caller gets the same instance; it is built from the application context rather than
     * the context passed in.
     */
    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        // The lock is released on the normal return path and also on the exception path before
        // rethrowing.
        try {
            if (instance == null) {
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            SignInAccountStore signInAccountStore = instance;
            instanceLock.unlock();
            return signInAccountStore;
        } catch (Throwable th) {
            instanceLock.unlock();
            throw th;
        }
    }

    @Nullable
    private final GoogleSignInAccount getAccount(String accountId) {
        // A null or empty id, as when no default is stored, returns null without a second lookup.
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String storedString = getStoredString(makeKey("googleSignInAccount", accountId));
        if (storedString != null) {
            try {
                // A string that fails JSON parsing is treated the same as a missing entry.
                return GoogleSignInAccount.zab(storedString);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    @Nullable
    private final String getStoredString(String key) {
        prefsLock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            prefsLock.unlock();
        }
    }

    private static String makeKey(String prefix, String id) {
        // Joins the two parts with a colon, so googleSignInAccount and id 123 give
        // googleSignInAccount:123; the builder is presized to that exact length.
        return new StringBuilder((String.valueOf(prefix).length() + 1) + String.valueOf(id).length()).append(prefix).append(":").append(id).toString();
    }

    @Nullable
    public GoogleSignInAccount getDefaultAccount() {
        return getAccount(getStoredString("defaultGoogleSignInAccount"));
    }

    private SignInAccountStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
