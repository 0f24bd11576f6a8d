package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

// forwards the link stored in a tapped grid image's tag to the store template listener
class InnerStorePromotionListAdapter$StoreTemplateViewHolder$1 implements View.OnClickListener {
    /**
     * Kept, but onClick never reads it.
     */
    final InnerStorePromotionListAdapter$StoreTemplateViewHolder holder;
    final WeakReference weakListener;

    InnerStorePromotionListAdapter$StoreTemplateViewHolder$1(InnerStorePromotionListAdapter$StoreTemplateViewHolder holder, WeakReference ref) {
        this.holder = holder;
        this.weakListener = ref;
    }

    /**
     * Only a non-empty String tag is forwarded. If the listener has already been collected, the
     * tap does nothing.
     */
    @Override
    public void onClick(final View view) {
        if (view != null && view.getTag() instanceof String) {
            final String link = (String) view.getTag();
            if (!TextUtils.isEmpty(link) && this.weakListener != null) {
                final StorePromotionListAdapter$OnStoreTemplateClickListener listener = (StorePromotionListAdapter$OnStoreTemplateClickListener) this.weakListener.get();
                if (listener != null) {
                    listener.onStoreTemplateClick(link);
                }
            }
        }
    }
}
