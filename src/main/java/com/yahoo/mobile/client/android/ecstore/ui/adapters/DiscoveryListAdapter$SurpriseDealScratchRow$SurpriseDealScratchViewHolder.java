/*
 * Builds the scratch row's view and plays a looping video from a raw resource onto its
 * TextureView, with a placeholder image covering the texture whenever the video isn't playing. The
 * MediaPlayer's life follows the view. prepareVideo runs once a surface texture exists, either in
 * the constructor or from onSurfaceTextureAvailable, and prepareAsync completes in
 * VideoPreparedListener, which calls play. Detaching from the window pauses, stops, releases and
 * nulls the player, and reattaching creates a new one and prepares it again if a texture is
 * present. The Surface wrapper belongs to this holder and is released when replaced or when the
 * texture is destroyed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;

public class DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder implements TextureView.SurfaceTextureListener,
        View.OnAttachStateChangeListener {

    public final URIImageView image;
    public final TextureView textureView;
    /**
     * Null between a detach and the next attach, and each method here checks it before use.
     */
    public MediaPlayer mediaPlayer;
    protected View itemView;
    public View overlay;
    public final ImageView placeholder;
    public final ViewStub stubView;
    final DiscoveryListAdapter$SurpriseDealScratchRow row;
    /**
     * Surface currently handed to the player. It is released when replaced by a different one or
     * when the texture is destroyed.
     */
    private Surface videoSurface;

    public DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder(DiscoveryListAdapter$SurpriseDealScratchRow row, ViewGroup parent) {
        this.row = row;
        itemView = row.listAdapter.inflater.inflate(R.layout.ecstore_list_discovery_frame_surprise_deal_scratch, parent, false);
        // The holder watches its own view's attach state to start and stop playback.
        itemView.addOnAttachStateChangeListener(this);

        image = (URIImageView) itemView.findViewById(R.id.ecstore_layout_image);

        placeholder = (ImageView) itemView.findViewById(R.id.ecstore_layout_placeholder);
        textureView = (TextureView) itemView.findViewById(R.id.ecstore_layout_texture_view);
        textureView.setSurfaceTextureListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new VideoErrorListener(this, row));

        // An already existing texture gets no later availability callback, so preparation starts
        // here. Otherwise it waits for onSurfaceTextureAvailable.
        if (textureView.getSurfaceTexture() != null) {
            prepareVideo(new Surface(textureView.getSurfaceTexture()));
        }
        stubView = (ViewStub) itemView.findViewById(R.id.ecstore_layout_ad_icon_layout);
        itemView.setTag(this);
    }

    public final View getView() {
        return itemView;
    }

    /**
     * Starts only if the player isn't already playing, then hides the placeholder. If the player
     * rejects the call with IllegalStateException, the placeholder is shown again and the error is
     * reported silently.
     */
    public final void play() {
        try {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            placeholder.setVisibility(View.INVISIBLE);
        } catch (IllegalStateException e) {
            placeholder.setVisibility(View.VISIBLE);
            YCrashManager.handleSilentException(e);
        }

    }

    /**
     * The placeholder is shown whether or not the player was playing.
     */
    public final void pause() {

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            placeholder.setVisibility(View.VISIBLE);

        } catch (IllegalStateException e) {
            placeholder.setVisibility(View.VISIBLE);
            YCrashManager.handleSilentException(e);
        }
    }

    private void prepareVideo(Surface surface) {
        // An old, different surface is released first, while passing the same surface again keeps
        // it.
        if (videoSurface != null && videoSurface != surface) {
            videoSurface.release();
        }
        videoSurface = surface;
        try {
            // The placeholder covers the texture until onPrepared leads to play, and stays visible
            // if any step below fails.
            placeholder.setVisibility(View.VISIBLE);

            if (mediaPlayer == null) {
                Log.debug("SurpriseDealScratchViewHolder", "mediaPlayer is null");
                return;
            }

            // stop and reset return the player to the idle state, which MediaPlayer requires
            // before a new data source can be set.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.reset();
            // An android.resource URI built from the package name and the raw resource id, so
            // MediaPlayer can open the bundled video.
            Uri videoUri = Uri.parse("android.resource://" + row.listAdapter.activity.getPackageName() + "/" + R.raw.surprise_deal_video);
            mediaPlayer.setDataSource(row.listAdapter.activity, videoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);

            // prepareAsync returns at once, and the prepared listener later calls play.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        } catch (IllegalStateException e) {
            placeholder.setVisibility(View.VISIBLE);
            YCrashManager.handleSilentException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        } catch (SecurityException e) {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        } catch (IOException e) {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        }

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Log.debug("SurpriseDealScratchViewHolder", "onViewAttachedToWindow");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new VideoErrorListener(this, row));
            if (textureView.getSurfaceTexture() != null) {
                prepareVideo(videoSurface != null ? videoSurface : new Surface(textureView.getSurfaceTexture()));
            }
        }
        play();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.debug("SurpriseDealScratchViewHolder", "onViewDetachedFromWindow");
        pause();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                YCrashManager.handleSilentException(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
            int width, int height) {
        Log.debug("SurpriseDealScratchViewHolder", "onSurfaceTextureAvailable");
        prepareVideo(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
            int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.debug("SurpriseDealScratchViewHolder", "onSurfaceTextureDestroyed");
        pause();
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Shows the placeholder on a playback error and returns false, so the error is not marked as
     * handled.
     */
    static class VideoErrorListener implements MediaPlayer.OnErrorListener {
        final DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder holder;
        final DiscoveryListAdapter$SurpriseDealScratchRow row;

        VideoErrorListener(DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder surpriseDealScratchViewHolder, DiscoveryListAdapter$SurpriseDealScratchRow surpriseDealScratchRow) {
            this.holder = surpriseDealScratchViewHolder;
            this.row = surpriseDealScratchRow;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            holder.placeholder.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Starts playback once prepareAsync finishes, which also hides the placeholder through play.
     */
    static class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        final DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder holder;

        VideoPreparedListener(DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder surpriseDealScratchViewHolder) {
            this.holder = surpriseDealScratchViewHolder;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            Log.debug("SurpriseDealScratchViewHolder", "prepared and do start");
            holder.play();
        }
    }
}
