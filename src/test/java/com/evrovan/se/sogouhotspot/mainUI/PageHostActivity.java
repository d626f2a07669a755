/*
 * Builds a bare activity whose content is a FrameLayout holding one AbsolutePosFrameLayoutWrapper
 * with the list_video_wrapper id, so a list page placed in it finds its inline video container.
 * The page asks this host for its data manager, its list strategy, whether category tabs exist and
 * its video controller. The manager comes from the static field, which must be assigned before the
 * page asks for it.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.mainUI.Controls.AbsolutePosFrameLayoutWrapper;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.video.action.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.impl.VideoPlayerController;

/**
 * A host for one list page, as MainActivity is for its pages: it names the data manager the
 * test fed and holds the inline video wrapper.
 */
public class PageHostActivity extends Activity implements NewsDataHost, DataCenterListener, VideoActionListener {
    /**
     * Static, so it can be assigned before the activity exists; until then getNewsDataManager
     * returns null.
     */
    static NewsDataManager manager;
    FrameLayout root;
    /**
     * Created with the activity, so every call to getVideoPlayerController gets this same
     * instance.
     */
    private final VideoPlayerController controller = new VideoPlayerController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        AbsolutePosFrameLayoutWrapper wrapper = new AbsolutePosFrameLayoutWrapper(this);
        // The id is how code looking up list_video_wrapper finds this wrapper; without it no
        // inline video container is found.
        wrapper.setId(R.id.list_video_wrapper);
        root.addView(wrapper);
        setContentView(root);
    }

    @Override
    public NewsDataManager getNewsDataManager() {
        return manager;
    }

    @Override
    public ListStrategy createStrategy() {
        // A new handler on every call, always for the main page type.
        return new AdActionHandler(this, PageType.e_type_main);
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    @Override
    public VideoPlayerController getVideoPlayerController() {
        return controller;
    }
}
