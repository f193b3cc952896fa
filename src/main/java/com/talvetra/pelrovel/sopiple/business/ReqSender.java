/*
 * Turns outgoing requests and answers into packed SoPiplePkg packages and writes them to the
 * current pipe, doing nothing while no pipe is set. The "conn", "server_disconn" and
 * "client_disconn" commands use package types 1, 3 and 4 with fixed ids, and their body is the
 * bare params JSON. Every other command goes out as type 7, with a JSON envelope of req_type,
 * req_id and params and an id from a static counter. Answers go out as type 2 with the bare result
 * for a ConnReq, or as type 8 with a req_type, req_id and data envelope. The returned
 * ReqSenderInfo is what managers store so that ReqDispatcher can match the result.
 */
package com.talvetra.pelrovel.sopiple.business;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sopiple.SoPiple;
import com.talvetra.pelrovel.sopiple.business.params.NoParams;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.req.ConnReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

public class ReqSender
{
	static final String TAG="ReqSender";
	/**
	 * Shared by every ReqSender instance. Counting from 10 keeps generated ids clear of the fixed
	 * ids 1, 3 and 4.
	 */
	static int nextRequestId = 10;
	static final int TYPE_CONN = 1; //连接
	static final int TYPE_SERVER_DISCONN = 3;
	static final int TYPE_CLIENT_DISCONN = 4;
	static final int TYPE_HELPER_STAT = 9;
	private Log4Android logger;
	{
		logger = Log4Android.getInstance();
	}
	SoPiple piple;
	public void setPiple(SoPiple piple)
	{
		this.piple = piple;
	}
	public SoPiple getPiple()
	{
		return this.piple;
	}
	
	public <R> ReqSenderInfo<R> sendRequest(BaseReq req, ReqCallback<R> callback)
	{
		// Returns null when no pipe is set, and ReqDataPool.holdSenderInfo ignores a null entry.
		if(this.piple == null)
			return null;

		//null params的req置为空对象赋值
		if(req.getParams() == null)
		{
			// Makes sure the params body is serialised from an object rather than from null.
			req.setParams(new NoParams());
		}
		// The counter advances even for the fixed commands, whose id is then overwritten below.
		int id =nextRequestId++;
		int type=7;
		//根据命令设置对应参数
		switch(req.getCommand())
		{
			case "conn":
				type = TYPE_CONN;
				id = 1;
				break;
			case "server_disconn":
				type = TYPE_SERVER_DISCONN;
				id = 3;
				break;
			case "client_disconn":
				type = TYPE_CLIENT_DISCONN;
				id = 4;
				break;
			// helper_stat falls through to default, so it goes out as an ordinary type 7 request
			// with a counter id.
			case "helper_stat":
			default:
				break;
		}

		ReqSenderInfo<R> sender = new ReqSenderInfo<>(type, id, req, callback);
		this.piple.send(this.buildRequestPkg(sender));
		return sender;
	}
	
	public void sendResult(BaseReq req, BaseResult result)
	{
		if(this.piple == null)
			return;

		this.piple.send(this.buildResultPkg(req, result));
	}
	
	public SoPiplePkg buildResultPkg(BaseReq req, BaseResult result)
	{
		int type;
		// The package type is chosen by class, but the body shape by the command string. A ConnReq
		// and the "conn" command are expected to go together.
		if(req instanceof ConnReq)
		{
			type = 2;
		}
		else
		{
			type = 8;
		}
		SoPiplePkg pkg = new SoPiplePkg();
		pkg.setType(type);
		if(req.getCommand().equals("conn"))
		{
			pkg.setBody(new Gson().toJson(result).getBytes());
		}
		else
		{
			ResEntity resE = new ResEntity();
			resE.setReqType(req.getCommand());
			resE.setReqId(req.getSeq());
			resE.setResult(result);
			// A null result becomes an empty object, so data is written as {} instead of being
			// left out, since Gson skips null fields by default.
			if(resE.getResult() == null)
				resE.setResult(new Object());
			pkg.setBody((new Gson().toJson(resE)).getBytes());
		}
		pkg.pack();
		return pkg;
	}
	
	public SoPiplePkg buildRequestPkg(ReqSenderInfo senderInfo)
	{
		SoPiplePkg pkg = new SoPiplePkg();
		pkg.setType(senderInfo.getType());
		// The body shape must match ReqDispatcher. It reads the whole body as params for types 1,
		// 3 and 4, and reads an envelope for type 7.
		if(senderInfo.getReq().getCommand().equals("conn") || senderInfo.getReq().getCommand().equals("server_disconn") || senderInfo.getReq().getCommand().equals("client_disconn"))
		{
			pkg.setBody(new Gson().toJson(senderInfo.getReq().getParams()).getBytes());
		}
		else
		{
			ReqEntity req = new ReqEntity();
			req.setReqType(senderInfo.getReq().getCommand());
			req.setReqId(senderInfo.getId());
			req.setParams(senderInfo.getReq().getParams());
			if(req.getParams() == null)
				req.setParams(new Object());
			pkg.setBody((new Gson().toJson(req)).getBytes());
		}
		pkg.pack();
		return pkg;
	}
	
	/**
	 * Record of a sent request, kept in ReqDataPool under its id until the matching result removes
	 * it.
	 */
	public static class ReqSenderInfo<R>
	{
		int type;	// Message type
		int id;		// Message id
		/**
		 * Absolute deadline in milliseconds: the creation time plus the request's timeout.
		 */
		long expireTime;
		BaseReq req;
		ReqCallback<R> callback;
		
		public ReqSenderInfo(int type, int id, BaseReq req, ReqCallback<R> callback)
		{
			this.type = type;
			this.callback = callback;
			this.req = req;
			this.id = id;
			this.expireTime = System.currentTimeMillis() + req.getTimeout();
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public long getExpireTime() {
			return expireTime;
		}
		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}
		public BaseReq getReq() {
			return req;
		}
		public void setReq(BaseReq req) {
			this.req = req;
		}
		public ReqCallback<R> getCallback() {
			return callback;
		}
		public void setCallback(ReqCallback<R> callback) {
			this.callback = callback;
		}
	}
	
	/**
	 * Envelope for answers to type 7 requests. Its serialised keys req_type, req_id and data are
	 * the ones ReqDispatcher.dispatchResult reads.
	 */
	public static class ResEntity
	{
		@SerializedName("req_type")
		String reqType;
		@SerializedName("req_id")
		int reqId;
		@SerializedName("data")
		Object result;
		public String getReqType() {
			return reqType;
		}
		public void setReqType(String reqType) {
			this.reqType = reqType;
		}
		public int getReqId() {
			return reqId;
		}
		public void setReqId(int reqId) {
			this.reqId = reqId;
		}
		public Object getResult() {
			return result;
		}
		public void setResult(Object result) {
			this.result = result;
		}
	}
	
	/**
	 * Envelope for type 7 requests. Its keys req_type, req_id and params are the ones
	 * ReqDispatcher.dispatchRequest reads.
	 */
	public static class ReqEntity
	{
		@SerializedName("req_type")
		String reqType;
		@SerializedName("req_id")
		int reqId;
		@SerializedName("params")
		Object params;
		public String getReqType()
		{
			return reqType;
		}
		public void setReqType(String reqType) {
			this.reqType = reqType;
		}
		public int getReqId() {
			return reqId;
		}
		public void setReqId(int reqId) {
			this.reqId = reqId;
		}
		public Object getParams() {
			return params;
		}
		public void setParams(Object params) {
			this.params = params;
		}
	}
}
