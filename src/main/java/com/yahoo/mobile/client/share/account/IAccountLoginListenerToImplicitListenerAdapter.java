package com.yahoo.mobile.client.share.account;

/**
 * Adapts login listener events to an implicit login listener.
 */
public class IAccountLoginListenerToImplicitListenerAdapter implements IAccountLoginListener {
    private IAccountImplicitLoginListener implicitListener;

    /**
     * The listener may be null; every event then becomes a no-op.
     */
    public IAccountLoginListenerToImplicitListenerAdapter(IAccountImplicitLoginListener listener) {
        this.implicitListener = listener;
    }

    @Override
    public void onLoginSuccess(String yid) {
        if (implicitListener != null) {
            implicitListener.onImplicitLoginComplete();
        }
    }

    @Override
    public void onLoginFailure(int reason, String message) {
        // Login failures are not propagated to implicit login listeners.
    }

    /**
     * Explicit and automatic logins both map to the same completion callback, so the implicit
     * listener cannot tell them apart.
     */
    @Override
    public void onAutoLoginSuccess(String yid) {
        if (implicitListener != null) {
            implicitListener.onImplicitLoginComplete();
        }
    }
}
