/*
 * Keeps a web view whole above the soft keyboard: while the keyboard covers the lower part of the
 * window, the view's height is cut to the visible frame; when it goes away the view fills its
 * parent again. Only the web view of the latest init call is watched.
 */
package com.garvobex.onesdk.common.utils;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class KeyBoardUtil {

    private static KeyBoardUtil instance;

    private WebView webView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyBoardUtil() {
    }

    public static synchronized KeyBoardUtil getInstance() {
        if (instance == null) {
            instance = new KeyBoardUtil();
        }
        return instance;
    }

    public void init(final WebView view) {
        // The previous web view (another page) stops being watched.
        if (webView != null && layoutListener != null) {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        webView = view;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize(view);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void resize(WebView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int rootHeight = view.getRootView().getHeight();
        // The keyboard is taken as shown when it hides more than a quarter of the window.
        boolean keyboardShown = rootHeight - frame.bottom > rootHeight / 4;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = keyboardShown ? frame.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params.height != height) {
            params.height = height;
            view.requestLayout();
        }
    }
}
