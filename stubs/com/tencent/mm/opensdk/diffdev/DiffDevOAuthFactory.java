/*
 * Stand-in for the WeChat open SDK's DiffDevOAuthFactory: the real SDK cannot be had here. Hands
 * out one current IDiffDevOAuth stand-in (static), so the login code and whoever plays the WeChat
 * user see the same instance.
 */
package com.tencent.mm.opensdk.diffdev;

import android.util.Log;

public final class DiffDevOAuthFactory {
    private static IDiffDevOAuth current;

    private DiffDevOAuthFactory() {
    }

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (current == null) {
            current = new StandIn();
        }
        return current;
    }

    private static final class StandIn implements IDiffDevOAuth {
        private static final String TAG = "DiffDevOAuthStandIn";
        private volatile OAuthListener listener;
        private volatile String[] authArgs;

        @Override
        public boolean auth(String appId, String scope, String noncestr, String timestamp,
                            String signature, OAuthListener listener) {
            this.authArgs = new String[] {appId, scope, noncestr, timestamp, signature};
            this.listener = listener;
            Log.d(TAG, "auth(appId=" + appId + ", scope=" + scope + ", noncestr=" + noncestr
                    + ", timestamp=" + timestamp + ", signature=" + signature + "): waiting");
            return true;
        }

        @Override
        public boolean stopAuth() {
            listener = null;
            return true;
        }

        @Override
        public void removeAllListeners() {
            listener = null;
        }

        @Override
        public void detach() {
            listener = null;
        }

        @Override
        public OAuthListener getListener() {
            return listener;
        }

        @Override
        public String[] getAuthArgs() {
            String[] args = authArgs;
            return args == null ? null : args.clone();
        }
    }
}
