package com.yahoo.android.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.android.sharing.layout.ServiceProviderClickListener;
import com.yahoo.android.sharing.layout.ShareDialogLayout;
import com.yahoo.android.sharing.layout.ShareGridLayout;
import com.yahoo.android.sharing.layout.ShareLayout;
import com.yahoo.android.sharing.provider.AppIntentProvider;
import com.yahoo.android.sharing.provider.ShareProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DialogFragment containing the share dialog to share contents to external apps.
 */
public class ShareDialogFragment extends DialogFragment implements ServiceProviderClickListener {

    /**
     * Constant representing the light theme.
     */
    public static final int THEME_LIGHT = StyleRes.Theme_Sharing_Light;
    /**
     * Constant representing the dark theme.
     */
    public static final int THEME_DARK = StyleRes.Theme_Sharing_Dark;
    /**
     * Default theme used when user does not explicitly pass a theme.
     */
    public static final int THEME_DEFAULT = THEME_LIGHT;
    /**
     * Constant representing the LightTheme for the Grid dialog
     */
    public static final int THEME_GRID_LIGHT = StyleRes.Theme_Sharing_Grid_Light;
    /**
     * Constant representing the DarkTheme for the Grid dialog
     */
    public static final int THEME_GRID_DARK = StyleRes.Theme_Sharing_Grid_Dark;
    /**
     * Tag to identify the source of any log messages coming out of this class.
     */
    private static final String TAG = "ShareDialogFragment";

    /**
     * Upper limit on registered service providers. registerServiceProvider refuses the fifth and
     * any later one.
     */
    private final static int SPI_MAX_ITEMS = 4;

    /**
     * A ShareTarget instance to share the item
     */
    private ShareTarget mShareTarget = new ShareTarget();
    /**
     * theme that is currently being used
     */
    private int mThemeId;
    /**
     * registered service providers
     */
    private List<ShareProvider> mServiceProviders = new ArrayList<>();
    /**
     * layout inflater with this fragment's theme
     */
    private LayoutInflater mInflater;
    /**
     * context wrapped with this fragment's theme
     */
    private Context mThemedContext;
    /**
     * yahoo share dialog layout
     */
    private ShareLayout mShareDialogLayout;
    /**
     * a manager for the share item and the apps that can receive it
     */
    private ShareTargetManager mShareTargetManager;
    /**
     * Flag to identify whether the share item is a Share this.app dialog or not
     */
    private boolean mShareThisApp;
    /**
     * Selected image title of Share this.app dialog
     */
    private Drawable mShareImageTitle;

    /**
     * A local collection to hold all the custom ShareTarget items that the caller registers
     */
    private final Map<String, ShareTarget> mCustomShareItemsMap = new HashMap<>();

    /**
     * Build a share this dialog.
     * The theme of this dialog will default to {@link ShareDialogFragment#THEME_DEFAULT}.
     *
     * @param shareTarget the content to share
     * @return A ShareDialogFragment instance
     */
    public static ShareDialogFragment newInstance(ShareTarget shareTarget) {
        return newInstance(shareTarget, THEME_DEFAULT);
    }

    /**
     * Build a share this dialog with a theme
     *
     * @param shareTarget the content to share
     * @param themeId       resource id of the theme that can be one of the following:
     *                      {@link ShareDialogFragment#THEME_LIGHT}, {@link ShareDialogFragment#THEME_DARK},
     *                      {@link ShareDialogFragment#THEME_GRID_LIGHT} or {@link ShareDialogFragment#THEME_GRID_DARK}.
     * @return A ShareDialogFragment instance
     */
    public static ShareDialogFragment newInstance(ShareTarget shareTarget, int themeId) {
        // The item and theme are stored in fields, not in an arguments Bundle. Only
        // setRetainInstance in onCreate carries them across configuration changes.
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.mShareTarget = shareTarget;
        fragment.mThemeId = themeId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first setup uses the activity's inflater. onCreateView repeats it with the inflater
        // the framework passes in.
        initThemedContextAndInflater(getActivity().getLayoutInflater());

        // A retained instance keeps the share item, the providers and the custom items when the
        // activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager receives this same map instance. Custom items added later through
        // addCustomShareItem are therefore still visible to it. It is built for each new activity.
        mShareTargetManager = new ShareTargetManager(getActivity(), mShareTarget, mCustomShareItemsMap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Initialize the themed context and layout inflater for the layout.
     *
     * @param layoutInflater the layout inflater.
     * @return true, if the initialize succeeded.
     */
    private boolean initThemedContextAndInflater(LayoutInflater layoutInflater) {
        // Any id other than the four themes, including 0 from a fragment built without
        // newInstance, falls back to THEME_DEFAULT.
        if (mThemeId != THEME_LIGHT && mThemeId != THEME_DARK && mThemeId != THEME_GRID_LIGHT && mThemeId != THEME_GRID_DARK) {
            mThemeId = THEME_DEFAULT;
        }
        // Without an inflater and without an activity, this returns false and the earlier context
        // and inflater stay as they were.
        if (layoutInflater == null) {
            if (getActivity() == null) {
                return false;
            }
            layoutInflater = LayoutInflater.from(getActivity());
        }

        mThemedContext = new ContextThemeWrapper(layoutInflater.getContext(), mThemeId);
        // Cloning the inflater in the themed context makes inflated views resolve their attributes
        // against mThemeId.
        mInflater = layoutInflater.cloneInContext(mThemedContext);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = null;
        initThemedContextAndInflater(layoutInflater);
        // Only the two grid themes get the grid layout. Every other theme gets the default dialog
        // layout.
        if (mThemeId == THEME_GRID_LIGHT || mThemeId == THEME_GRID_DARK) {
            // grid layout
            mShareDialogLayout = (ShareGridLayout) mInflater.inflate(LayoutRes.share_grid_layout, parent, false);
            mShareDialogLayout.setTitle(mShareTarget.dialogTitle);
            ((ShareGridLayout) mShareDialogLayout).setSubTitle(mShareTarget.subtitle);
            mShareDialogLayout.setServiceProviders(mServiceProviders, this);
            if (mShareThisApp) {
                ((ShareGridLayout) mShareDialogLayout).setShareImageTitle(mShareImageTitle);
            }
            v = (ShareGridLayout) mShareDialogLayout;
        } else {
            // default layout
            mShareDialogLayout = (ShareDialogLayout) mInflater.inflate(LayoutRes.share_dialog_layout, parent, false);
            mShareDialogLayout.setTitle(mShareTarget.dialogTitle);
            mShareDialogLayout.setServiceProviders(mServiceProviders, this);
            v = (ShareDialogLayout) mShareDialogLayout;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // On a retained fragment, clearing the dismiss message stops the dialog's dismiss callback
        // from reaching this fragment while its view is destroyed.
        if (( (getDialog() != null) && getRetainInstance())) {
            getDialog().setDismissMessage(null);
        }
        if (mShareTargetManager.iconLoader != null) {
            mShareTargetManager.iconLoader = null;
        }
        super.onDestroyView();
    }

    /**
     * Add a custom share item
     *
     * @param providerName         provider name to be used as key
     * @param localShareTargetItem {@link ShareTarget} to share instead of the default item with that provider
     */
    public void addCustomShareItem(String providerName, ShareTarget localShareTargetItem) {
        // A null name or null item is ignored without notice. A second item for the same name
        // replaces the first.
        if (providerName != null && localShareTargetItem != null) {
            mCustomShareItemsMap.put(providerName, localShareTargetItem);
        }
    }

    @Override
    public void onServiceProviderClicked(ShareProvider item) {
        // App providers close the dialog before sharing. Other providers leave it open.
        if (item instanceof AppIntentProvider) {
            dismiss();
        }

        if (item == null) {
            Log.w("Share", "Share provider is null");
        } else {
            item.setContext(mShareTargetManager.context);
            ShareTarget target = mShareTargetManager.fallbackTarget;
            // a custom share item registered for this app replaces the default one
            if (item instanceof AppIntentProvider) {
                // For app providers, custom items are looked up by package name. A custom item
                // only applies to an app if its key in addCustomShareItem is that app's package
                // name.
                String key = ((AppIntentProvider) item).item.packageName;
                if (mShareTargetManager.shareTargets.get(key) != null) {
                    target = mShareTargetManager.shareTargets.get(key);
                }
            }
            item.execute(target);
        }
    }

    /**
     * Method to register the service provider to which the app will let the user share the item
     *
     * @param provider instance of {@link ShareProvider}
     * @return true, if the service provider is registered successfully, false otherwise
     */
    public boolean registerServiceProvider(ShareProvider provider) {
        // Duplicates and null are not checked, and each one counts toward the limit.
        if (mServiceProviders.size() >= SPI_MAX_ITEMS) {
            return false;
        }

        mServiceProviders.add(provider);
        return true;
    }

    /**
     * Returns the Image URI
     */
    public static String saveImageToStorage(Bitmap bitmap, String file_name,
                                            Bitmap.CompressFormat compressFormat, int quality) {
        // An IOException leaves this empty string as the result.
        String imagePathString = "";
        FileOutputStream fileOutputStream = null;

        try {
            // The file goes into the shared public Pictures directory. Because FileOutputStream
            // truncates, an existing file with the same name is overwritten.
            File path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);

            File imageFile = new File(path, file_name);
            fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(compressFormat, quality, fileOutputStream);
            fileOutputStream.flush();
            imagePathString = "file://" + imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Unable to resolve image file for sharing");
            Log.e(TAG, e.getMessage());
        } finally {
            // The stream is closed in finally so it is released on the failure path as well. A
            // failed close is only logged, and the path is still returned.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, "Problem closing the output stream of image file");
                }
            }
        }

        return imagePathString;
    }

    @Override
    public void onResume() {
        super.onResume();

        // find the apps that can receive the share item
        Intent intent = new Intent("android.intent.action.SEND");
        // The MIME type decides which apps the package manager lists. Image targets always query
        // "image/jpeg", whatever compress format was used.
        if (mShareTargetManager.fallbackTarget instanceof LabeledShareTarget) {
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        // Apps are queried again on every resume, so the list follows apps installed or removed
        // while the dialog was in the background.
        mShareTargetManager.setResolveInfos(mShareTargetManager.context.getPackageManager().queryIntentActivities(intent, 0));
        // Missing icons are requested before the items are handed to the layout.
        mShareTargetManager.loadMissingIcons(mShareDialogLayout, this);
        mShareDialogLayout.setShareItems(mShareTargetManager.buildItems(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This dialog uses a fixed no-title style. mThemeId only affects the inflated content.
        return new Dialog(getActivity(), StyleRes.Widget_Sharing_DialogLayout_NoTitle);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads log, so every show call records exactly one show event.
        Analytics.logShowEvent();
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Analytics.logShowEvent();
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancellation is logged. A plain dismiss(), as after an app is picked, does not pass
        // through onCancel.
        Analytics.logEvent(Analytics.EVENT_CANCEL, null, null, null);
        super.onCancel(dialog);
    }

    /**
     * @param share true if it's "Share this.app" dialog.
     * @param imageTitle selected image title of the item
     */
    private void setShareThisApp(boolean share, Drawable imageTitle) {
        // These values are read only in the grid branch of onCreateView, so they must be set
        // before the view is created.
        mShareThisApp = share;
        mShareImageTitle = imageTitle;
    }
}
