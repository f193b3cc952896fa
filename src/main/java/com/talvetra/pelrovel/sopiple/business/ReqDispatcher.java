/*
 * Routes each incoming package by its numeric type. Connect, disconnect and request packages go to
 * the handler registered for their command, and a non-empty answer is sent back through ReqSender.
 * Connect-result and result packages are matched to the pending ReqSenderInfo in the shared
 * ReqDataPool and delivered to its callback. For requests, the request object is built
 * reflectively from the handler's first type argument, and its params are built with Gson from the
 * request class's first type argument. For results, the data is parsed with the request class's
 * second type argument.
 */
package com.talvetra.pelrovel.sopiple.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.sopiple.Dispatcher;
import com.talvetra.pelrovel.sopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.BaseParams;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.SoPipleLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqDispatcher extends Dispatcher
{
    static final String TAG = "ReqDispatcher";
    ReqSender sender;
    ReqDataPool dataPool;

    public ReqDispatcher(ReqSender sender, ReqDataPool dataPool)
    {
        this.sender = sender;
        this.dataPool = dataPool;
    }

    @Override
    protected void onDispatch(SoPiplePkg pkg)
    {
        super.onDispatch(pkg);
        // Any other type is ignored here, so only the superclass call above sees it.
        switch(pkg.getType())
        {
            case 1: //Connect
            case 3: //ServerDisconn
            case 4: //ClientDisconn
            case 7: //Request
                //收到request就回执result
                this.dispatchRequest(pkg);
                break;
            case 2: //ConnectResult
            case 8: //Result
                //收到result找到request再找到callback回调
                this.dispatchResult(pkg);
                break;
            default: break;
        }
    }

    /**
     * 收到request请求分发
     *
     * @param pkg
     */
    public void dispatchRequest(SoPiplePkg pkg)
    {
        String reqType = null;
        int reqId = 0;
        String params = null;
        // For types 1, 3 and 4 the whole body is the params JSON and the id is fixed. For type 7
        // the body is a JSON envelope with req_type, req_id and params keys.
        switch(pkg.getType())
        {
            case 1: //Connect
                reqType = "conn";
                params = new String(pkg.getBody());
                reqId = 0;
                break;
            case 3: //ServerDisconn
                reqType = "server_disconn";
                params = new String(pkg.getBody());
                reqId = 3;
                break;
            case 4: //ClientDisconn
                reqType = "client_disconn";
                params = new String(pkg.getBody());
                reqId = 4;
                break;
            case 7: //Request
                //收到request就回执result
                String body = new String(pkg.getBody());
                if(TextUtils.isEmpty(body))
                {
                    return;
                }
                try
                {
                    JSONObject reqJson = new JSONObject(body);
                    reqType = reqJson.optString("req_type", "");
                    reqId = reqJson.optInt("req_id", 0);
                    params = reqJson.optString("params");
                }
                catch(JSONException e)
                {
                    // Only the JSONObject constructor can throw here, because the opt* calls do
                    // not. reqType is then still null, so the check below drops the package.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        if(TextUtils.isEmpty(reqType))
        {
            return;
        }
        // Lookup is an exact match on the command string. Unknown commands are logged and get no
        // reply.
        ReqHandler handler = dataPool.getHandlers().get(reqType);
        if(handler == null)
        {
            SoPipleLog.logDebug(TAG, "Receive unregister req:" + reqType);
            return;
        }
        //获取对应命令的泛型类并进行实例化
        Type superclass = handler.getClass().getGenericSuperclass();
        while(superclass != Object.class &&
                (!(superclass instanceof ParameterizedType) || ((ParameterizedType) superclass).getRawType() != ReqHandler.class))
        {
            superclass = ((Class) (superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getRawType() : superclass)).getGenericSuperclass();
        }
        //取出泛型的Class
        Type reqClass = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        //反射为对应命令的req对象
        BaseReq baseReq = null;
        try
        {
            baseReq = (BaseReq) ((Class) reqClass).newInstance();
        }
        catch(InstantiationException e)
        {
            e.printStackTrace();
        }
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // The request keeps the package's id so that the reply can echo it back as req_id.
        baseReq.setSeq(reqId);
        baseReq.setCommand(reqType);
        Gson gson = new Gson();
        try
        {
            //获取这个类的第一个泛型来做为params的生成类型
            Type paramsClass = ((ParameterizedType) baseReq.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            BaseParams baseParams = gson.fromJson(params, paramsClass);
            baseReq.setParams(baseParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        // A null or NoResult return means the peer gets no reply.
        BaseResult result = handler.handle(baseReq);
        if(result == null || result instanceof NoResult)
        {
            return;
        }
        // sendResult uses type 2 with the bare result for a ConnReq. Otherwise it uses type 8 with
        // an envelope carrying the request's command and seq.
        sender.sendResult(baseReq, result);
    }

    /**
     * 收到回执消息处理
     *
     * @param pkg
     */
    public void dispatchResult(SoPiplePkg pkg)
    {
        BaseResult result = null;
        ReqSender.ReqSenderInfo senderInfo = null;
        //获取回调的数据对象
        switch(pkg.getType())
        {
            case 2://ConnectResult
                // A connect result has no envelope: the body is the ConnResult JSON itself. The
                // pending entry is looked up under id 1, which is the id ReqSender gives its
                // "conn" request.
                result = new Gson().fromJson(new String(pkg.getBody()), ConnResult.class);
                senderInfo = dataPool.getSenderInfos().remove(1);
                break;
            case 8: //Result
                String body = new String(pkg.getBody());
                if(TextUtils.isEmpty(body))
                {
                    break;
                }
                try
                {
                    JSONObject reqJson = new JSONObject(body);
                    String reqType = reqJson.optString("req_type", "");
                    int reqId = reqJson.optInt("req_id", 0);
                    // The entry is removed rather than read, so a second result with the same id
                    // finds nothing and is only logged.
                    senderInfo = dataPool.getSenderInfos().remove(reqId);
                    if(senderInfo == null)
                    {
                        SoPipleLog.logDebug(TAG, "Receive unhold req_type:" + reqType);
                        break;
                    }
                    //从发送的req里面获取result的泛型做为解析类型
                    Type resultClass = ((ParameterizedType) senderInfo.getReq().getClass().getGenericSuperclass()).getActualTypeArguments()[1];
                    result = new Gson().fromJson(reqJson.optString("data"), resultClass);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Only onSuccess is called. A missing entry, empty body, bad JSON or empty data ends with
        // no callback at all.
        if(senderInfo != null && result != null && senderInfo.getCallback() != null)
        {
            senderInfo.getCallback().onSuccess(result);
        }
    }
}
