/*
 * Routes a PreferenceActivity's lifecycle, content views, menu inflater, title and options-menu
 * invalidation through one AppCompatDelegate, so a settings screen gets AppCompat's action bar and
 * widget styling. Subclasses call the usual setContentView and addContentView methods, which go to
 * the delegate instead of the framework window. Lifecycle callbacks run the framework's own
 * handling and then the delegate's, except onCreate, where the delegate must start first.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/** A PreferenceActivity with AppCompat's toolbar and theme, through an AppCompatDelegate. */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed and the delegate's onCreate run before
        // super.onCreate, because AppCompat has to hook layout inflation before any view is
        // inflated.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes the title on so it appears in the delegate's action bar, not only in the
        // framework window title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Created on first use with no callback, so the delegate exists whichever method runs
            // first, and every later call reuses this one instance.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
