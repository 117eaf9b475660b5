/*
 * The notice board's web view, laid hidden over the game's content view. It follows the game
 * activity's pause and resume and is removed and destroyed with it. Every call does nothing while
 * no board exists.
 */
package com.jalsania.notice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class NoticeBoardWrap {
    private static WebView noticeView;

    public static void initNoticeBoard() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }
        noticeView = new WebView(activity);
        // Hidden until a notice is shown.
        noticeView.setVisibility(View.GONE);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(noticeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static void onActivityPause() {
        if (noticeView != null) {
            noticeView.onPause();
        }
    }

    public static void onActivityResume() {
        if (noticeView != null) {
            noticeView.onResume();
        }
    }

    public static void destroyNoticeView() {
        if (noticeView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) noticeView.getParent();
        if (parent != null) {
            parent.removeView(noticeView);
        }
        noticeView.destroy();
        noticeView = null;
    }
}
