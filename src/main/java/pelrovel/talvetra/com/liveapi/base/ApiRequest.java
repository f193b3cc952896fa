/*
 * Builds live-API requests: each one joins ApiConfig.apiBaseUrl with its path, adds device, user
 * and session parameters plus Cookie and User-Agent headers, and can be tied to a lifecycle
 * holder. The session id is fetched lazily from DelegateCenter's session delegate the first time
 * params, headers or sending need it, then kept in sessionId. sendRequest either uses the
 * inherited send or hands the request to a factory set on LiveApi.
 */
package pelrovel.talvetra.com.liveapi.base;

import android.text.TextUtils;

import com.talvetra.live.core.api.http.IHttpClient;
import com.talvetra.live.core.api.request.base.BaseRequest;
import com.talvetra.live.core.api.response.RequestResponse;

import java.util.HashMap;
import java.util.Map;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.DelegateCenter;
import pelrovel.talvetra.com.liveapi.delegate.IRequest;
import pelrovel.talvetra.com.liveapi.lifeholder.ILifeHoldable;
import pelrovel.talvetra.com.liveapi.utils.DeviceUuidUtils;
import pelrovel.talvetra.com.liveapi.utils.Kit;

public class ApiRequest<T> extends BaseRequest<T> {
    protected String path;
    /**
     * Starts empty; any of the three lookups below fills it once, but while no session delegate is
     * set it stays empty and each later call asks again.
     */
    protected String sessionId = "";

    public ApiRequest(String path) {
        this.path = path;
    }

    public Map<String, String> getRequestParams() {
        return params;
    }

    @Override
    protected String buildUrl() {
        // Plain concatenation with no separator added, so the path must carry any slash the base
        // URL lacks.
        return ApiConfig.apiBaseUrl + path;
    }

    @Override
    protected Map<String, String> createParams() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DelegateCenter.getInstance().getMomoSessionDelegate() == null ? "" : DelegateCenter.getInstance().getMomoSessionDelegate().getSession();
        }
        Map<String, String> params = super.createParams();
        params.put("uuid", DeviceUuidUtils.getDeviceId());
        params.put("pelrovel_uid", Kit.getUniqueId());
        // pelrovel_uid and hid both carry the same Kit.getUniqueId() value.
        params.put("hid", Kit.getUniqueId());
        params.put("SESSIONID", sessionId);
        return params;
    }

    @Override
    protected Map<String, String> createHeaders() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DelegateCenter.getInstance().getMomoSessionDelegate() == null ? "" : DelegateCenter.getInstance().getMomoSessionDelegate().getSession();
        }
        Map<String, String> headers = super.createHeaders();

        // The session goes out here as a Cookie named SESSIONID, while createParams also sends it
        // as a parameter.
        headers.put("Cookie", "SESSIONID=" + sessionId);
        headers.put("User-Agent", Kit.getUserAgent());
        return headers;
    }

    public ApiRequest bindLife(ILifeHoldable holdable) {
        if (holdable != null) {
            if (holdable.getLifeHolder() != null) {
                holdable.getLifeHolder().addRequest(this);
            }
        }
        return this;
    }

    public ApiRequest bindIfHoldable(Object holdable) {
        // instanceof is false for null, so null or objects that are not ILifeHoldable return this
        // unbound.
        if (holdable != null && holdable instanceof ILifeHoldable) {
            return bindLife((ILifeHoldable) holdable);
        }
        return this;
    }


    /**
     * Sends the request through the request factory set on LiveApi, if any;
     * session requests and the case without a factory use the default sending.
     */
    @Override
    protected void sendRequest() {
        // A substring test: a path such as /v1/oauth/session/refresh also takes the inherited send
        // and never reaches the factory.
        if (path.contains("/oauth/session")) {
            super.sendRequest();
            return;
        }
        IRequest.Factory factory = LiveApi.getInstance().getRequestFactory();
        if (factory == null) {
            super.sendRequest();
            return;
        }
        // Set before the factory request starts; the callback below ends with finish().
        running = true;
        IRequest request = factory.create(path);
        // A fresh map holding only SESSIONID, so the Cookie and User-Agent built in createHeaders
        // are not in the map passed here.
        Map<String, String> headers = new HashMap<>();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DelegateCenter.getInstance().getMomoSessionDelegate() == null ? "" : DelegateCenter.getInstance().getMomoSessionDelegate().getSession();
        }
        headers.put("SESSIONID", sessionId);
        request.request(headers, params, new IRequest.IRequestCallBack() {
            @Override
            public void onResponse(IHttpClient.Response response) {
                // Parse, delivery and finish run in that order inside the factory's callback, on
                // whatever thread the IRequest calls back on.
                RequestResponse requestResponse = parseResponse(response);
                deliverResponse(requestResponse);
                finish();
            }
        });
    }
}
