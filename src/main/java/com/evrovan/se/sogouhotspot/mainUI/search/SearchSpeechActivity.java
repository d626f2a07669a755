/*
 * Shows a voice search panel that slides up over a mask, and mirrors the states a
 * SearchSpeechPresenter drives through the SpeechView callbacks: listening, processing, stopped,
 * network error and result. The presenter is created in createPresenter and receives clicks on the
 * state view and its state action. It then calls back here to switch titles, hot words, content
 * text and the volume graph. The shared exiting flag blocks exit while the entry sequence or the
 * exit slide runs, and the exit slide reuses panelOffsetY, which showPanel measures. The activity
 * ends cancelled, with a "words" result, or by handing off to SearchActivity.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.presenter.ActivityDelegate;
import com.evrovan.se.sogouhotspot.presenter.search.SearchSpeechPresenter;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;
import com.evrovan.se.sogouhotspot.view.search.SpeechView;
import com.evrovan.se.sogouhotspot.widget.VerticalRollTextSwitcher;
import com.evrovan.se.sogouhotspot.widget.search.SearchHotTextLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchSpeechStateView;
import com.evrovan.se.sogouhotspot.widget.search.SearchSpeechVolumeView;

import java.util.List;

public class SearchSpeechActivity extends BaseActivity implements SpeechView {
    /**
     * True from the start of the showPanel set to its end, and again from the start of the exit
     * slide onward. exit() returns early while it is true, so a second back press or mask tap
     * during either slide does nothing.
     */
    private boolean exiting;
    private ObjectAnimator contentAnimator;
    private ObjectAnimator hotTitleAnimator;
    /**
     * Set only in createPanelSlideAnimator. exit() slides the panel back down by this amount, so
     * if showPanel has not run it is still 0 and the exit slide moves nothing before finishing.
     */
    private int panelOffsetY;
    /**
     * Kept from createPresenter so the click handlers and the state listener can reach it. The
     * listener null-checks it, but submit and exit call it directly.
     */
    private SearchSpeechPresenter presenter;
    @BindView(R.id.mask)
    View mMaskView;
    @BindView(R.id.layout_panel)
    RelativeLayout mPanelLayout;
    @BindView(R.id.iv_close)
    ImageView mCloseImageView;
    @BindView(R.id.tv_title)
    VerticalRollTextSwitcher mTitleTextView;
    @BindView(R.id.tv_content)
    TextView mContentTextView;
    @BindView(R.id.tv_result)
    TextView mResultTextView;
    @BindView(R.id.tv_hot)
    TextView mHotTitleTextView;
    @BindView(R.id.shtl)
    SearchHotTextLayout mHotTextLayout;
    @BindView(R.id.layout_dynamic)
    RelativeLayout mDynamicLayout;
    @BindView(R.id.ssvv)
    SearchSpeechVolumeView mVolumeView;
    @BindView(R.id.sssv)
    SearchSpeechStateView mStateView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_speech;
    }

    @OnClick(R.id.mask)
    void mask() {
        exit();
    }

    @OnClick(R.id.iv_close)
    void close() {
        exit();
    }

    @OnClick(R.id.sssv)
    void submit() {
        // Clicks on the state view go straight to the presenter, which decides what the current
        // state means.
        presenter.submit();
    }

    @Override
    protected ActivityDelegate createPresenter() {
        presenter = new SearchSpeechPresenter(this);
        return presenter;
    }

    @Override
    protected void initData() {
        super.initData();

        // State actions raised by the state view itself are forwarded to the presenter. Nothing
        // happens if the presenter is not yet set.
        mStateView.setListener(new SearchSpeechStateView.StateListener() {
            @Override
            public void onStateAction() {
                if (presenter != null) {
                    presenter.onStateAction();
                }
            }
        });
    }

    private ObjectAnimator createCloseIconAnimator() {
        // The fade is the last step of showPanel's sequence, and the listener makes the icon
        // visible only when this fade begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCloseImageView, "alpha", 0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCloseImageView.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    private ObjectAnimator createPanelSlideAnimator() {
        // calculate offset.
        panelOffsetY = DisplayUtil.getScreenHeight() - getResources().getDimensionPixelOffset(R.dimen.main_top_bar);
        return ObjectAnimator.ofFloat(mPanelLayout, "translationY", panelOffsetY, 0);
    }

    private ObjectAnimator createDynamicSlideAnimator() {
        // calculate offset.
        int offset = getResources().getDimensionPixelOffset(R.dimen.search_speech_state);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mDynamicLayout, "translationY", offset, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // show.
                mTitleTextView.setVisibility(View.VISIBLE);
                mDynamicLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The volume graph appears only if the state is still 0 (listening) when the slide
                // ends. A later state such as processing hides the graph, and this check keeps it
                // from coming back.
                if (getSpeechState() == 0) {
                    mVolumeView.setVisibility(View.VISIBLE);
                    mVolumeView.refresh();
                }
            }
        });
        return animator;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the graph on pause pairs with onResume, which shows it again and refreshes it
        // only while the state is 0.
        if (mVolumeView != null && mVolumeView.getVisibility() == View.VISIBLE) {
            mVolumeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSpeechState() == 0 && mVolumeView.getVisibility() != View.VISIBLE) {
            mVolumeView.setVisibility(View.VISIBLE);
            mVolumeView.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through exit so the panel slides out instead of the activity closing at
        // once.
        exit();
    }

    private void exit() {
        if (exiting) {
            return;
        }

        // The presenter is told first, and the running fades are cancelled, so that content and
        // hot title fades stop before the panel slides away.
        presenter.exit();
        // cancel animators.
        cancelContentAnimator();

        // The panel slides from its place down by panelOffsetY over 300 ms at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPanelLayout, "translationY", 0, panelOffsetY);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                exiting = true;
                if (statusBarManager != null) {
                    // A transparent bar removes the dim set in showPanel().
                    statusBarManager.setStatusBarColor(SearchSpeechActivity.this, Color.TRANSPARENT);
                }
                mMaskView.setBackgroundColor(Color.TRANSPARENT);
                if (mVolumeView != null && mVolumeView.getVisibility() == View.VISIBLE) {
                    mVolumeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Leaving through exit always reports RESULT_CANCELED. finishNoAnim is used
                // because the slide has already played.
                setResult(RESULT_CANCELED);
                finishNoAnim();
            }
        });
        animator.start();
    }

    @Override
    public void showPanel() {
        if (statusBarManager != null) {
            statusBarManager.setStatusBarColor(this, Color.parseColor("#80000000"));
        }

        // animated slide in offset.
        AnimatorSet set = new AnimatorSet();
        // The steps run in order: panel, dynamic layout, then close icon. setDuration and
        // setInterpolator on an AnimatorSet apply to each child, so each step runs 200 ms linear,
        // about 600 ms in all.
        set.playSequentially(createPanelSlideAnimator(), createDynamicSlideAnimator(), createCloseIconAnimator());
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // exit() is ignored while the panel is still sliding in, and is allowed again once
                // the whole sequence ends.
                exiting = true;
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exiting = false;
            }
        });
        set.start();
    }

    @Override
    public void showHotTitle() {
        // The fade runs only when the hot title is not already visible. The animator is built once
        // and reused on later calls.
        if (mHotTitleTextView.getVisibility() != View.VISIBLE) {
            if (hotTitleAnimator == null) {
                hotTitleAnimator = ObjectAnimator.ofFloat(mHotTitleTextView, "alpha", 0, 1);
                hotTitleAnimator.setDuration(200);
                hotTitleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mHotTitleTextView.setVisibility(View.VISIBLE);
                        // The hot words start their own entry animation at the same moment the
                        // title begins to fade in.
                        mHotTextLayout.animateIn();
                    }
                });
            }
            hotTitleAnimator.start();
        }
    }

    @Override
    public void refreshVolume() {
        // Refresh requests are dropped while the graph is hidden, for example during processing or
        // after a pause.
        if (mVolumeView != null && mVolumeView.getVisibility() == View.VISIBLE) {
            mVolumeView.refresh();
        }
    }

    @Override
    public int getSpeechState() {
        // The state lives in the state view, and the callbacks below set it: 0 in onListening, 1
        // in onProcessing, 2 in onStopped and clearTitle, and 3 in onNetError.
        return mStateView.getState();
    }

    @Override
    public void onListening() {
        // 0 = listening. getSpeechState() and the volume view's visibility checks depend on this value.
        mStateView.setState(0);
        // showResult hid the title; a new round of listening shows it again.
        if (mTitleTextView.getVisibility() == View.GONE) {
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        mTitleTextView.setText(getText(R.string.search_speech_title_listening));
        // hide content.
        hideContentText();
        mHotTextLayout.clear();
        // show speech graph.
        if (mVolumeView.getVisibility() != View.VISIBLE) {
            mVolumeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVolume(int volume) {
        mVolumeView.setVolume(volume);
    }

    @Override
    public void onProcessing() {
        // State 1 is set here. Hiding the graph means refreshVolume and the end of the dynamic
        // slide leave it hidden.
        mStateView.setState(1);
        // hide speech graph.
        hideVolumeView();
    }

    @Override
    public void onStopped() {
        // clear hot text.
        mHotTextLayout.clear();
        mStateView.setState(2);
        mTitleTextView.setText(getText(R.string.search_speech_title_stop));

        // The content text fades in over 400 ms only when it is not already visible. onListening,
        // onNetError and showResult hide it again, so the next stop fades it in once more.
        if (mContentTextView.getVisibility() != View.VISIBLE) {
            if (contentAnimator == null) {
                contentAnimator = ObjectAnimator.ofFloat(mContentTextView, "alpha", 0, 1);
                contentAnimator.setDuration(400);
                contentAnimator.setInterpolator(new LinearInterpolator());
                contentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mContentTextView.setVisibility(View.VISIBLE);
                    }
                });
            }

            contentAnimator.start();
        }
        // hide all hot item.
        hideHotViews();
        hideVolumeView();
    }

    @Override
    public void onNetError() {
        // update title & state view.
        mTitleTextView.setText(getText(R.string.search_speech_net_error));

        hideContentText();
        // hide all hot item.
        hideHotViews();
        // State 3 is set after the views are hidden, and the volume graph goes last.
        mStateView.setState(3);
        // hide speech graph.
        hideVolumeView();
    }

    @Override
    public void clearTitle() {
        mTitleTextView.setText("");
        // Uses the same stopped code (2) as onStopped().
        mStateView.setState(2);
    }

    @Override
    public void showHotWords(List<String> words, int bgWidth) {
        mHotTextLayout.setWords(words, bgWidth);
    }

    @Override
    public void showResult(String result) {
        if (mTitleTextView.getVisibility() != View.GONE) {
            // The result replaces the title. onListening makes the title visible again on the next
            // round.
            mTitleTextView.setVisibility(View.GONE);
        }
        hideContentText();
        // hide hot item.
        hideHotViews();
        if (mResultTextView.getVisibility() != View.VISIBLE) {
            mResultTextView.setVisibility(View.VISIBLE);
        }
        // The result is wrapped in double quotes, so a result of weather is shown as "weather".
        mResultTextView.setText(String.format("\"%s\"", result));
    }

    @Override
    public void openSearch(String words) {
        // This hands off to SearchActivity and closes this screen, while finishWithWords returns
        // the words to the caller with RESULT_OK. Both use the "words" extra.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("words", words);
        startActivityNoAnim(intent);
        finishNoAnim();
    }

    @Override
    public void finishWithWords(String words) {
        Intent intent = new Intent();
        intent.putExtra("words", words);
        setResult(RESULT_OK, intent);
        finishNoAnim();
    }

    private void hideContentText() {
        if (mContentTextView.getVisibility() != View.GONE) {
            mContentTextView.setVisibility(View.GONE);
        }
    }

    private void hideHotViews() {
        // A running hot title fade is stopped first so its alpha stops changing once the title is
        // hidden.
        cancelHotTitleAnimator();
        // hide all hot item.
        if (mHotTitleTextView.getVisibility() != View.GONE) {
            mHotTitleTextView.setVisibility(View.GONE);
        }
        if (mHotTextLayout.getVisibility() != View.GONE) {
            mHotTextLayout.setVisibility(View.GONE);
        }
    }

    private void hideVolumeView() {
        if (mVolumeView.getVisibility() != View.GONE) {
            mVolumeView.setVisibility(View.GONE);
        }
    }

    private void cancelContentAnimator() {
        // Cancelling the content fade also cancels the hot title fade, so exit stops both with one
        // call.
        cancelHotTitleAnimator();
        if (contentAnimator != null) {
            contentAnimator.cancel();
        }
    }

    private void cancelHotTitleAnimator() {
        if (hotTitleAnimator != null) {
            hotTitleAnimator.cancel();
        }
    }
}
