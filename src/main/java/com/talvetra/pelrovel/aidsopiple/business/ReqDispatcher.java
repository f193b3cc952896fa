/*
 * Routes each incoming pipe package by its type. A request package becomes a typed BaseReq, goes
 * to the handler registered for its req_type, and is answered through ReqSender. A result package
 * is matched to its pending request in ReqDataPool and delivered to that request's callback. The
 * request, params and result classes are all recovered by reflection from generic type arguments.
 * So handlers must have ReqHandler<SomeReq> in their superclass chain, and request classes must
 * directly extend a parameterized BaseReq<Params, Result>. The sender and the pool are the same
 * objects the owning manager uses for sending and registering.
 */
package com.talvetra.pelrovel.aidsopiple.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.aidsopiple.Dispatcher;
import com.talvetra.pelrovel.aidsopiple.business.handler.ReqHandler;
import com.talvetra.pelrovel.aidsopiple.business.params.BaseParams;
import com.talvetra.pelrovel.aidsopiple.business.req.BaseReq;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.aidsopiple.util.SoPipleLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqDispatcher extends Dispatcher {

	static final String TAG = "ReqDispatcher---llc----";
	ReqSender mReqSender;
	ReqDataPool mReqDataPool;

	public ReqDispatcher(ReqSender reqSender, ReqDataPool dataPool) {
		mReqSender = reqSender;
		mReqDataPool = dataPool;
	}

	@Override
	protected void onDispatch(SoPiplePkg pkg) {
		super.onDispatch(pkg);
		// Types 1, 3 and 4 are the fixed conn, server_disconn and client_disconn packages that
		// ReqSender.send emits. Types 7 and 8 carry JSON envelopes with req_type and req_id. Any
		// other type is ignored.
		switch (pkg.getType()) {
		case 1: // req
		case 3:
		case 4:
		case 7: // json req
			dispatchReq(pkg);
			break;
		case 2: // result
		case 8: // json result
			dispatchResult(pkg);
			break;
		default:
			break;
		}
	}

	public void dispatchReq(SoPiplePkg pkg) {
		String req_type = null;
		// Stays 0 for a conn package; a conn reply is built without an id, and the sender side
		// matches it by the fixed key CONN_REQ_ID.
		int req_id = 0;
		String paramsJson = null;
		switch (pkg.getType()) {
		case 1: // 链接包
			req_type = "conn";
			// For the fixed types the whole body is the params JSON, which mirrors
			// ReqSender.parsePackage writing bare params for conn and disconnect requests.
			paramsJson = new String(pkg.getBody());
			break;
		case 3:
			req_type = "server_disconn";
			paramsJson = new String(pkg.getBody());
			// The disconnect types reuse their package type as req_id, matching the ids
			// ReqSender.send assigns to them.
			req_id = 3;
			break;
		case 4:
			req_type = "client_disconn";
			paramsJson = new String(pkg.getBody());
			req_id = 4;
			break;
		case 7: // json格式
			String reqJson = new String(pkg.getBody());
			if (!TextUtils.isEmpty(reqJson)) {
				try {
					JSONObject jsonObject = new JSONObject(reqJson);
					req_type = jsonObject.optString("req_type", "");
					req_id = jsonObject.optInt("req_id", 0);
					paramsJson = jsonObject.optString("params");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// Missing or unregistered types end here without any reply to the peer.
		if (TextUtils.isEmpty(req_type)) {
			return;
		}
		ReqHandler reqHandler = mReqDataPool.getRegisterReqHandlerMap().get(req_type);
		if (reqHandler == null) {
			SoPipleLog.d(TAG, "Receive unregister req:" + req_type);
			return;
		}
		Class<?> reqClass = null;

		// 沿父类向上查找 ReqHandler<Req> 的泛型声明
		Type type = reqHandler.getClass().getGenericSuperclass();
		// Climbs the superclass chain until it reaches ReqHandler<X>. Example: for class B extends
		// A and class A extends ReqHandler<FooReq>, the first pass sees plain A, climbs to
		// ReqHandler<FooReq> and breaks, so index 0 below yields FooReq.
		do {
			if (type == Object.class) {
				break;
			} else {
				if (type instanceof ParameterizedType) {
					ParameterizedType parameterizedType = (ParameterizedType) type;
					if (parameterizedType.getRawType() == ReqHandler.class) {
						break;
					}
				}
				Class reflectionClass = (Class) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
				type = reflectionClass.getGenericSuperclass();
			}
		} while (true);

		type = ((ParameterizedType) type).getActualTypeArguments()[0];
		reqClass = (Class<?>) type;

		BaseReq req = null;
		try {
			// newInstance needs an accessible no-argument constructor on the request class.
			req = (BaseReq) reqClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		req.setReq_id(req_id);
		req.setReq_type(req_type);
		try {
			// Index 0 of BaseReq's type arguments is the params type, read from the request
			// class's direct superclass only. For example, FooReq extends BaseReq<FooParams,
			// FooResult> gives FooParams.
			Type paramsType = ((ParameterizedType) req.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

			req.setParams((BaseParams) new Gson().fromJson(paramsJson, paramsType));
		} catch (Exception e) {
			// Params that fail to parse end dispatch, so the peer gets no reply.
			e.printStackTrace();
			return;
		}

		// 交给reqHandler处理req
		BaseResult result = reqHandler.onHandleReq(req);
		if (result != null && !(result instanceof NoResult)) { // result为NoResult时不回传
			mReqSender.sendResult(req, result);
		}
	}

	/**
	 * The pending entry is removed before the callback runs, so each request is answered at most
	 * once. A repeated JSON reply with the same id finds nothing and is logged as unhold.
	 */
	public void dispatchResult(SoPiplePkg pkg) {
		ReqSender.ReqSenderInfo senderInfo = null;
		BaseResult result = null;
		switch (pkg.getType()) {
		case 2: // 链接应答

			// A conn reply is a bare ConnResult with no id. It is therefore paired with whatever
			// conn request is stored under CONN_REQ_ID.
			result = new Gson().fromJson(new String(pkg.getBody()), ConnResult.class);

			senderInfo = mReqDataPool.getWaitResultSenderInfoMap().remove(ReqSender.CONN_REQ_ID);

			break;
		case 8: // json格式应答
			String resultJson = new String(pkg.getBody());
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					String req_type = jsonObject.optString("req_type", "");
					int req_id = jsonObject.optInt("req_id", 0);
					senderInfo = mReqDataPool.getWaitResultSenderInfoMap().remove(req_id);
					if (senderInfo == null) {
						SoPipleLog.d(TAG, "Receive unhold req_type:" + req_type);
						break;
					}
					// Index 1 of the pending request's BaseReq type arguments is its result type.
					// For example, BaseReq<FooParams, FooResult> makes Gson build a FooResult from
					// the data field.
					Type type = ((ParameterizedType) senderInfo.getReq().getClass().getGenericSuperclass()).getActualTypeArguments()[1];
					result = new Gson().fromJson(jsonObject.optString("data"), type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		// A null result leaves the request removed from the pool with no callback at all. For
		// example, an absent data field gives an empty string, which Gson turns into null.
		if (senderInfo != null && result != null) {
			if (senderInfo.getCallback() != null) {
				senderInfo.getCallback().onSuccess(result);
			}
		}

	}

}
