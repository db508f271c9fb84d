/*
 * Wraps a YouTube player fragment that cues one video and passes playback state to an optional
 * delegate. createFragment sets the video and delegate before it calls initialize, so both are in
 * place when onInitializationSuccess runs. That callback cues the video and registers the fragment
 * as its own playback listener, and those playback events become delegate calls.
 */
package com.renvofen.catalog.ui.addetailview.images;

import android.app.Fragment;

import com.renvofen.builder.entities.Video;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class VideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlaybackEventListener {
    /**
     * Video
     */
    protected Video video = null;
    
    /**
     * Receives playback state changes; onPaused and onStopped both report onVideoEnded.
     */
    public interface VideoFragmentDelegate {
        void onVideoStarted();
        void onVideoEnded();
    }
    
    protected VideoFragmentDelegate delegate = null;
    
    /**
     * Create fragment with YouTube video.
     * @param video         Video vo.
     * @param delegate      Playback delegate.
     * @return              Return created fragment.
     */
    public static Fragment createFragment(Video video, final VideoFragmentDelegate delegate) {
        VideoFragment f = new VideoFragment();
        f.video = video;
        f.delegate = delegate;
        // The fragment is its own initialization listener, so video must be set before this call.
        f.initialize("YOUR_YOUTUBE_API_KEY", f);
        return f;
    }
    
    // YouTubePlayer.OnInitializedListener
    
    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult errorResult) {
        
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player,
            final boolean wasRestored) {
        // cueVideo loads the video without starting playback, so onPlaying fires only once
        // playback actually begins.
        player.cueVideo(video.videoV);
        player.setPlaybackEventListener(this);
    }
    
    // YouTubePlayer.PlaybackEventListener
    
    @Override
    public void onBuffering(final boolean isBuffering) {
        
    }

    @Override
    public void onPaused() {
        // The delegate may be null, so each forwarding callback checks it first.
        if (delegate != null) {
            delegate.onVideoEnded();
        }
    }

    @Override
    public void onPlaying() {
        if (delegate != null) {
            delegate.onVideoStarted();
        }
    }

    @Override
    public void onSeekTo(final int arg0) {
        
    }

    @Override
    public void onStopped() {
        if (delegate != null) {
            delegate.onVideoEnded();
        }
    }
}
