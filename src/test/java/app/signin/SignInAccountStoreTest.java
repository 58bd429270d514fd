/*
 * Checks how SignInAccountStore reads the default account from the sign-in preference file. One
 * key holds the default account id, and a key built from that id holds the account JSON. Before
 * each test, the singleton is cleared through reflection so getInstance builds a store over the
 * current preferences.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInAccountStoreTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance keeps one test's store from carrying into the next.
        Field instance = SignInAccountStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.signin", 0);
    }

    private SignInAccountStore store() {
        return SignInAccountStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsTheStoredDefaultAccount() {
        // commit writes synchronously, so the entries exist before the store reads them.
        prefs.edit().putString("defaultGoogleSignInAccount", "42").putString("googleSignInAccount:42",
                "{\"id\":\"42\",\"email\":\"a@b.c\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\","
                        + "\"grantedScopes\":[\"profile\"]}").commit();
        assertEquals("a@b.c", store().getDefaultAccount().getEmail());
    }

    @Test
    public void noAccountWhenNothingOrBadJsonIsStored() {
        // Three cases must each give null: nothing stored, an id with no account entry, and an
        // account entry holding cut-off JSON.
        assertNull(store().getDefaultAccount());
        prefs.edit().putString("defaultGoogleSignInAccount", "42").commit();
        assertNull(store().getDefaultAccount());
        prefs.edit().putString("googleSignInAccount:42", "{\"id\":").commit();
        assertNull(store().getDefaultAccount());
    }
}
