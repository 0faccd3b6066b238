/*
 * Manages login state for a buyer. registerUser posts the user's fields through TokenQuery; on
 * success it writes the returned ids as cookies via SessionCookies.CookieWriter, saves the user in
 * PreferenceStore and then calls back. clearSession undoes this by clearing the cookies and then
 * the stored user and token.
 */
package com.youzan.sdk.internal.core;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.sdk.Callback;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;

public class UserRegistrar {

    /**
     * 清除用户相关信息
     */
    public static void clearSession(Context context) {
        // The cookie calls run before the preference stores are cleared; PreferenceStore.init must
        // already have run, or the clear calls have no editor to write with.
        SessionCookies.CookieCleaner.clear(context);
        SessionCookies.CookieCleaner.flush();
        PreferenceStore.UserStore.clearUser();
        PreferenceStore.TokenStore.clearToken();
    }

    /**
     * 注册用户
     */
    public static void registerUser(final Context context, final YouzanUser user, final Callback callback) {
        new TokenQuery().url("https://h5.shop.example/v2/buyer/kdtunion/index.json")
                .put("user_id", user.getUserId())
                .put("user_name", user.getUserName())
                .put("telephone", user.getTelephone())
                .put("avatar", user.getAvatar())
                .put("gender", user.getGender())
                .put("nick_name", user.getNickName())
                .put("customer_type", user.getCustomerType())
                .post(new OnQuery() {
                    @Override
                    public void onSuccess(Object t) {
                        handleToken(((YouzanToken) t));
                    }

                    @Override
                    public void onFailed(QueryError error) {
                        String msg = error.getMsg();
                        if (callback != null) {
                            // A failure is reported only when the message contains the decimal
                            // text of QueryError.CODE_SERVER_ERROR. Any other failure, including
                            // one with an empty message, still reaches callback.onSuccess.
                            if (!TextUtils.isEmpty(msg) && msg.contains(String.valueOf(QueryError.CODE_SERVER_ERROR))) {
                                callback.onFailed(new IllegalStateException(msg));
                            } else {
                                callback.onSuccess();
                            }

                        } else {
                            YouzanLog.i("register acme user callback is null");
                        }
                    }

                    public void handleToken(final YouzanToken data) {

                        final String userId = data.getUserId();

                        // The user id cookie is written only when the reply carried a non-empty
                        // id, whereas the session id below is written even when extraction
                        // returned null.
                        if (!TextUtils.isEmpty(userId)) {
                            SessionCookies.CookieWriter.write(context, SessionCookies.USER_ID, userId);
                        }
                        SessionCookies.CookieWriter.write(context, SessionCookies.SESSION_ID, data.getSessionId());
                        // This stores the caller's user object, not anything from the reply, so
                        // the saved profile is exactly what was posted.
                        PreferenceStore.UserStore.saveUser(user);
                        if (callback != null) {
                            callback.onSuccess();
                        } else {
                            YouzanLog.i("register acme user callback is null");
                        }

                    }
                });
    }
}
