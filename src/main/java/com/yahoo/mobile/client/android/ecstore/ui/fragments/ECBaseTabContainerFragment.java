/*
 * Hosts a stack of child fragments inside one tab and uses the child fragment manager's back stack
 * as that stack. pushFragment replaces the content of mBaseContainerId and adds a back stack entry
 * tagged with the fragment's hash code; getTopFragment finds the newest child by that tag. The pop
 * methods, back press handling and lifecycle hooks keep the ECStoreActivity title and action bar
 * in step with whatever is on top. Results and visibility changes are forwarded to the children.
 * When the stack empties, onBackStackChanged re-enables the search menu and logs the screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

/**
 * Base class for Tab Fragment, Use child fragment manager to save pushed sub-fragment.
 */
public class ECBaseTabContainerFragment extends ECFragment implements OnBackStackChangedListener
{
    /**
     * Container view id that every pushed child replaces.
     */
    protected int mBaseContainerId;
    
    /**
     * Returned by getTitle and shown whenever no child is pushed.
     */
    protected String mBaseTitle;
    /**
     * Counts consecutive pushes deferred because the container was not valid; it is reset once a
     * push goes ahead.
     */
    private int mSafeCountForPushFragment = 0;

    @Override
    public void onStart()
    {
        super.onStart();
        // Only a visible container touches the activity title and action bar.
        if(isVisible())
        {
            if(getActivity() instanceof ECStoreActivity)
            {
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                activity.resetActionBarTheme();
                //if there are fragments pushed
                if(getChildFragmentManager().getBackStackEntryCount() > 0)
                {
                    activity.hideHomeAsUpIndicator();
                    //show the top fragment's title
                    ECFragment topFragment = getTopFragment();
                    if(topFragment != null){
                        activity.setTitle(topFragment.getTitle());
                    }
                }else{
                    activity.setTitle(getTitle());
                }
            }
        }        
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Becoming visible restores the same title and action bar state that onStart sets.
        if(!hidden && getActivity() instanceof ECStoreActivity)
        {
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            activity.resetActionBarTheme();
            if(getChildFragmentManager().getBackStackEntryCount() > 0)
            {
                activity.hideHomeAsUpIndicator();
                ECFragment topFragment = getTopFragment();
                if(topFragment != null){
                    activity.setTitle(topFragment.getTitle());
                }
            }else{
                activity.setTitle(getTitle());
            }
        }
        //set all children change to hidden/visible state, 
        List<Fragment> fragments = getChildFragmentManager().getFragments();
       
        if(fragments != null)
        {
            // The top fragment is notified last, separately from the others
            ECFragment topFragment = getTopFragment();
            
            final int size = fragments.size();

            for (int i = 0; i < size; i++)
            {
                Fragment f = fragments.get(i);
                // Skips children that are not attached or are being removed.
                if (f != null && f != topFragment && f.isAdded() && !f.isDetached() && !f.isRemoving())
                {
                    f.onHiddenChanged(hidden);
                }
            }
            
            // With an empty stack getTopFragment returns this container, and notifying it here
            // would call this method again without end.
            if(topFragment != this && topFragment != null){
                topFragment.onHiddenChanged(hidden);;
            }
        }
    }

    public ECBaseTabContainerFragment()
    {
        super();
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Registered here and removed in onDetach so onBackStackChanged fires only while attached.
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDetach()
    {
        getChildFragmentManager().removeOnBackStackChangedListener(this);
        super.onDetach();
    }

    /**
     * push a real fragment to the container page by using default animations
     */
    public void pushFragment(Fragment fragment)
    {
        pushFragment(fragment, 0, 0);
    }

    /**
     * Get the top fragment
     */
    public ECFragment getTopFragment()
    {
        // Returns null when the container is not valid. Otherwise the newest entry's name is the
        // tag pushFragment gave its fragment, and the container itself is returned when there is
        // no entry or that fragment is not an ECFragment.
        Fragment fragment = null;
        if(isValid())
        {
            if(getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() > 0){
                BackStackEntry backStackEntry = getChildFragmentManager().getBackStackEntryAt(
                        getChildFragmentManager().getBackStackEntryCount() - 1);
                if(backStackEntry != null)
                {
                    String tag = backStackEntry.getName();
                    fragment = getChildFragmentManager().findFragmentByTag(tag);
                }
            }
            
            if(fragment == null || !(fragment instanceof ECFragment)){
                fragment = this;
            }
        }
        
        return (ECFragment)fragment;
    }
    
    /**
     * push a real fragment to the container page by using custom animations
     */
    public void pushFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim)
    {
        // Example: a push on an invalid container sets the count to 1 and retries after 100 ms. If
        // every retry also finds it invalid, counts 2 to 5 post further retries, and the sixth
        // attempt goes ahead with the transaction regardless.
        if(!isValid()){
            // retry later, at most 5 times in a row
            mSafeCountForPushFragment++;
            if(mSafeCountForPushFragment <= 5){
                Handler handler = new Handler(Looper.getMainLooper());
                // The retry goes through the three-argument overload, so any pop animations given
                // here are not carried over.
                handler.postDelayed( new ECBaseTabContainerFragment$DelayedPushFragmentRunnable(this, fragment, enterAnim,
                        exitAnim), 100);
                return;
            }
        }
        
        mSafeCountForPushFragment = 0;
        
        try
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Custom animations apply only when enter and exit are both non-zero; missing pop
            // animations then default to the platform slide-in-left and slide-out-right.
            if (enterAnim != 0 && exitAnim != 0)
            {
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim != 0 ? popEnterAnim
                        : android.R.anim.slide_in_left, popExitAnim != 0 ? popExitAnim : android.R.anim.slide_out_right);
            }
            // The hash code string serves as both the transaction tag and the back stack name,
            // which is how getTopFragment finds the child again.
            String tag = String.valueOf(fragment.hashCode());
            transaction.replace(mBaseContainerId, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
            if(getActivity() instanceof ECStoreActivity)
            {
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                activity.resetActionBarTheme();
                activity.hideHomeAsUpIndicator();
            }

        }
        catch (IllegalStateException e)
        {
            // Committing after the activity has saved its state throws IllegalStateException; here
            // it is logged and reported silently instead of crashing.
            Log.e(getClass().getName(), "IllegalStateException for pushFragment(): " + fragment.getClass().getName());
            YCrashManager.handleSilentException(e);
        }
        // commit only schedules the transaction, so the count read here does not yet include the
        // new entry and 1 is added. The push is tracked even when the commit threw.
        SplunkTracker.trackBackStackEntry(getClass().getSimpleName(), getChildFragmentManager().getBackStackEntryCount() + 1,
                fragment.getClass().getSimpleName());
    }

    public void pushFragment(Fragment fragment, int enterAnim, int exitAnim)
    {
        pushFragment(fragment, enterAnim, exitAnim, 0, 0);
    }

    /**
     * pop back to the last fragment by using the custom animation
     */
    public void popFragment(int popEnterAnim, int popExitAnim)
    {
        try
        {
            // do nothing when the container has not finished the initialization
            if (getActivity() instanceof ECStoreActivity && getChildFragmentManager().getBackStackEntryCount() > 0)
            {
                getChildFragmentManager().popBackStack();
                ECStoreActivity basePage = (ECStoreActivity) getActivity();
                basePage.syncTabMenuScroll();
                // popBackStack is queued, so this count still includes the entry being popped. A
                // count of 1 means the stack is about to become empty, and the container's own
                // title is restored.
                if (getChildFragmentManager().getBackStackEntryCount() == 1)
                {
                    basePage.resetActionBarTheme();                    
                    basePage.setTitle(getTitle());
                }
            }
        }
        catch (IllegalStateException e)
        {
            Log.e(getClass().getName(), "IllegalStateException for popFragment()");
            YCrashManager.handleSilentException(e);
        }
    }

    public void popFragmentImediate()
    {
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            getChildFragmentManager().popBackStackImmediate();

            // Popped immediately, so unlike popFragment the count is already reduced and 0 means
            // empty.
            if (getChildFragmentManager().getBackStackEntryCount() == 0 && getActivity() instanceof ECStoreActivity)
            {
                ECStoreActivity basePage = (ECStoreActivity) getActivity();
                basePage.resetActionBarTheme();
                basePage.setTitle(getTitle());
            }
        }
    }
    
    public void clearBackStack()
    {
        //pop all back stack
        int count = getChildFragmentManager().getBackStackEntryCount();
        // popBackStack is queued, so the count and entries read in this loop are those from before
        // any pop runs. Popping entry 0 inclusive already removes every entry above it.
        for(int i =0; i < count; i++){
            int id = getChildFragmentManager().getBackStackEntryAt(i).getId();
            getChildFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    
    public void popFragment()
    {
        popFragment(0, 0);
    }

    @Override
    public boolean onBackPressed()
    {
        if (getActivity() == null)
        {
            return false;
        }
        
        // With children present, the top child may handle back itself; if it does not, it is
        // popped. Either way the press is consumed, and with no children false is returned.
        if(getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            ECFragment fragment = getTopFragment();
            if(fragment == null || !fragment.onBackPressed()){
                popFragment();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Hook run when the back stack becomes empty; by default it only logs the screen.
     */
    protected void onNoChildFragment()
    {
        //log screen
        logScreen();
    }

    @Override
    public void onBackStackChanged()
    {
        // Fires on every back stack change, but only the change to empty restores the container's
        // own search menu setting and screen logging.
        if(getChildFragmentManager().getBackStackEntryCount() == 0)
        {
            enableSearchMenu(getEnableSearchMenu());
            onNoChildFragment();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Propagate this to all chid fragments
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        // getFragments may return null or hold null slots, and both are skipped.
        if (fragments != null)
        {
            for (Fragment f : fragments)
            {
                if (f != null)
                {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        
        // Results are forwarded to every child while attached; super is not called.
        if (getActivity() == null)
        {
            return;
        }
        
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null)
        {
            for (Fragment f : fragments)
            {
                if (f != null)
                {
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
    
    @Override
    public String getTitle()
    {
        return mBaseTitle;
    }

    public boolean hasChildFragments() {
        // True while at least one pushed child has not been popped. A pop still queued by
        // popFragment is not yet reflected.
        return (getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() != 0);
    }



}
