/*
 * Plays one video row of a channel list and chains on to later video rows of the same list.
 * getNextVideo asks CategoryVideoList for the next video position and builds a fresh source for
 * it. That source inherits the play-next choice and event class, so a whole run of videos can
 * follow one another. The page that subscribes to the event does the scrolling and starting.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import com.evrovan.se.sogouhotspot.mixToutiao.model.ToutiaoVideoItem;
import com.evrovan.se.sogouhotspot.video.player.VideoPlayer;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;

import org.greenrobot.eventbus.EventBus;

/**
 * A video row of a channel list. When it has played to its end and a play-next event class is
 * set and a next video row exists, an instance of that class is posted with its public videoSrc
 * field set to this row, so the page can scroll to the next one and play it.
 */
public class ListVideoSource extends BaseVideoSource {
    private final VideoItem item;
    private final CategoryVideoList list;
    /**
     * This row's index when the source was made; the next video is searched from here in the list
     * as it is at search time.
     */
    private final int position;
    private final VideoPlayer.PlayerListener playSource;
    /**
     * Null until setPlayNextEvent runs; while it is null, onPlayComplete posts nothing.
     */
    private Class<?> playNextEvent;

    public ListVideoSource(VideoItem item, CategoryVideoList list, int position,
                           PlayNextSource playNextSource, VideoPlayer.PlayerListener playSource) {
        super(playNextSource);
        this.item = item;
        this.list = list;
        this.position = position;
        this.playSource = playSource;
    }

    public void setPlayNextEvent(Class<?> playNextEvent) {
        this.playNextEvent = playNextEvent;
    }

    public VideoPlayer.PlayerListener getPlaySource() {
        return playSource;
    }

    @Override
    public String getVideoUrl() {
        // Mixed-feed videos get their address from the video info request.
        if (item instanceof ToutiaoVideoItem) {
            return ((ToutiaoVideoItem) item).playUrl;
        }
        return item.videoUrl;
    }

    @Override
    public VideoSource getNextVideo() {
        int next = list.findNextVideo(position);
        if (next < 0) {
            return null;
        }
        // The next source plays with StartPlayNext as its listener and keeps the same event class,
        // so its own completion can post again.
        ListVideoSource source = new ListVideoSource(list.getVideo(next), list, next, playNextSource,
                VideoPlayer.PlayerListener.StartPlayNext);
        source.setPlayNextEvent(playNextEvent);
        return source;
    }

    @Override
    public String getItemId() {
        return item.gid;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void onPlayComplete() {
        // getNextVideo is called here only to learn that a next row exists; the subscriber gets
        // this source and can ask it again.
        if (playNextEvent == null || getNextVideo() == null) {
            return;
        }
        try {
            // A new event object is made for each completion, so subscribers never share one
            // instance.
            Object event = playNextEvent.newInstance();
            playNextEvent.getField("videoSrc").set(event, this);
            EventBus.getDefault().post(event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-next event needs a public no-argument constructor and a public videoSrc field", e);
        }
    }
}
