package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromStoreCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.InsertStoreCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

/**
 * The heart on a store: shows whether the store is one of the signed-in user's favourite stores,
 * and a tap adds it or takes it out (signing in first when nobody is). The listener hears each
 * change that the tap asks for, with the button that was tapped.
 */
public class AddStoreCollectionButton extends ImageButton implements View.OnClickListener {
    private ECStore store;
    private AddStoreCollectionButton$OnStoreCollectionChangedListener listener;

    public AddStoreCollectionButton(Context context) {
        this(context, null);
    }

    public AddStoreCollectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ec_collection_button);
        setBackgroundColor(0);
        setOnClickListener(this);
    }

    public void setOnStoreCollectionChangedListener(AddStoreCollectionButton$OnStoreCollectionChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the store's favourite state; a null store disables the button. */
    public void setStore(ECStore store) {
        this.store = store;
        setEnabled(store != null);
        setSelected(store != null && store.getIsFavorite());
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (store == null || FastClickUtils.isFastClick() || !(context instanceof Activity)
                || !NetworkUtils.login((Activity) context)) {
            return;
        }
        boolean adding = !store.getIsFavorite();
        if (adding) {
            new InsertStoreCollectionTask(context).executeOnExecutor(YQLAsyncTask.threadPool, store);
        } else {
            new DeleteFromStoreCollectionTask(context).executeOnExecutor(YQLAsyncTask.threadPool, store);
        }
        setSelected(adding);
        if (listener != null) {
            listener.onStoreCollectionChanged(this, store, adding);
        }
    }
}
