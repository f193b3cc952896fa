/*
 * A Factory builds an IRequest for a URL. Its request method takes a parameter map and an extra
 * parameter map and delivers an IHttpClient response to an IRequestCallBack.
 */
package pelrovel.talvetra.com.liveapi.delegate;

import com.talvetra.live.core.api.http.IHttpClient;

import java.util.Map;

public interface IRequest {

    void request(Map<String,String> param, Map<String,String> extParam, IRequestCallBack callBack);

    interface IRequestCallBack {

        void onResponse(IHttpClient.Response response);

    }

    interface Factory {

        IRequest create(String url);

    }

}
