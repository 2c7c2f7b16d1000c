/*
 * Fetches the count of unread notices from a regional feed endpoint and reports it to one
 * listener, making at most one request per 60 seconds. getInstance keeps the first fetcher
 * created, so only the first listener passed is used. fetchNotices either starts a signed GET
 * whose response updates the shared noticeCount and hasNotices fields, or, inside the 60-second
 * window, replays those fields to the listener at once. Request results are delivered on the
 * Android main thread.
 */
package com.tapsdk.moment;

import com.tapsdk.moment.entities.NoticeInfo;
import com.tds.common.net.ResponseBean;
import com.tds.common.net.Skynet;
import com.tds.common.net.json.TypeRef;
import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.net.util.HttpUtil;
import rx.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NoticeFetcher {

    private static NoticeFetcher instance;

    private NoticeListener listener;//通知回调

    private volatile long lastRequestTime = 0;//上次请求时间,单位秒
    private volatile boolean hasNotices = false;//是否有通知

    private volatile int noticeCount = 0;//总通知数

    private NoticeFetcher(NoticeListener listener){
        this.listener = listener;
    }

    /**
     * Later calls return the existing instance and ignore their listener argument.
     */
    public static NoticeFetcher getInstance(NoticeListener listener){
        if(instance == null){
            instance = new NoticeFetcher(listener);
        }
        return instance;
    }


    public void fetchNotices(String clientId, final AccessToken token) {
        if(listener == null){
            return;
        }
        // Locking on the instance makes the time check and the update of lastRequestTime a single
        // step for concurrent callers.
        synchronized (this) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Example: a request at second 1000 blocks new requests through second 1060; the first
            // call at 1061 or later fetches again.
            if(currentTime - lastRequestTime > 60){
                //拼接 X-UA 参数
                String appString = "";
                try {
                    // Java always supports UTF-8, so this catch is not expected to run; if it did,
                    // the request would go out without the X-UA part.
                    appString = "&X-UA=" + URLEncoder.encode("V=1&PN=" + (TapMoment.isCN?"itkMoments":"itkMomentsIntl") + "&VN_CODE=" + BuildInfo.versionCode + "&VN=" + BuildInfo.versionName + "&LANG=" + Locale.getDefault().getLanguage() + "&LOC=" + Locale.getDefault().getCountry(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The region flag picks the base host, which HostReplaceUtil may swap for another
                // before the path is appended.
                String clientUrl = TapMoment.isCN ? "https://feed-cn.example/" : "https://feed-global.example/";
                clientUrl = HostReplaceUtil.getInstance().getReplacedHost(clientUrl);
                String fullURL = clientUrl + "api/feed/v6/reminder-with-user?" + "client_id=" + clientId + appString;

                Map<String, String> headers = new HashMap<>();
                // Signed over the full URL with the token's kid and mac_key, so token must be
                // non-null; the header is added only when a signature is returned.
                String authorization = HttpUtil.getAuthorization(fullURL, "GET", token.kid, token.mac_key);
                if (authorization != null) {
                    headers.put("authorization", authorization);
                }

                Map<String, String> params = new HashMap<>();

                // The request runs on a new thread and both result callbacks run on the main
                // thread.
                Skynet.getInstance().getTdsApiClient("TdsMoment")
                        .getAsync(new TypeRef<ResponseBean<NoticeInfo>>() {
                        }, fullURL, params, headers)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseBean<NoticeInfo>>() {
                                       @Override
                                       public void call(ResponseBean<NoticeInfo> response) {
                                           if (response.success && response.data != null) {
                                               NoticeInfo info = response.data;
                                               // The total is the sum of app and user notices,
                                               // passed to the listener as a decimal string.
                                               noticeCount = info.appNoticeNum + info.userNoticeNum;
                                               hasNotices = true;
                                               listener.onSuccess(noticeCount+"");
                                           } else{
                                               hasNotices = false;
                                               listener.onFailure("no data");
                                           }
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        hasNotices = false;
                                        listener.onFailure(throwable != null?throwable.getMessage():"");
                                    }
                                });
                // Set as soon as the request starts, not when it answers, so calls during the
                // request replay the previous result, which is "no data" before the first success.
                lastRequestTime = currentTime;
            } else if(hasNotices){
                // Cached path: the last successful count is reported again with no request.
                listener.onSuccess(noticeCount+"");
            } else {
                listener.onFailure("no data");
            }
        }
    }

    public interface NoticeListener{
        void onSuccess(String result);
        void onFailure(String errorInfo);
    }

}
