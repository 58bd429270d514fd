/*
 * Declares version, readiness and Bundle result accessors; each body is throw null, so any call
 * raises NullPointerException.
 */
package app.rpc;

import android.os.Bundle;

public final class ServiceStub {

    public int getVersion() {
        throw null;
    }

    public boolean isReady() {
        throw null;
    }

    public void onResult(Bundle bundle) {
        throw null;
    }

    public Bundle getResult() {
        throw null;
    }

    public void setVersion(int i) {
        throw null;
    }
}
