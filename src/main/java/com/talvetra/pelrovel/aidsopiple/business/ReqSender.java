/*
 * Builds outgoing pipe packages and writes them to the current SoPiple. send wraps a request,
 * assigns its id and package type, and returns the ReqSenderInfo that the manager stores in
 * ReqDataPool to match the reply. sendResult answers a request that ReqDispatcher received. Conn
 * and disconnect requests travel as bare params with fixed ids, while other requests and replies
 * are wrapped in a ReqEntity or ResEntity JSON envelope. Nothing is sent until setSopiple supplies
 * a pipe, and setting it to null makes send return null.
 */
package com.talvetra.pelrovel.aidsopiple.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.utils.AESCrypto;
import com.talvetra.pelrovel.aidsopiple.SoPiple;
import com.talvetra.pelrovel.aidsopiple.business.params.NoParams;
import com.talvetra.pelrovel.aidsopiple.business.req.BaseReq;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;
import com.talvetra.pelrovel.aidsopiple.constant.Constant;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import talvetra.com.mklibrary.core.utils.LogUtil;

public class ReqSender {

	static final String TAG = "ReqSender";

	/**
	 * Static, so every ReqSender in the process, client and server alike, draws from one counter.
	 * Starting at 10 keeps ordinary ids apart from the fixed ids 1, 3 and 4 used by conn and
	 * disconnect requests.
	 */
	static int sCurrentReqId = 10;

	SoPiple mSopiple;

	public void setSopiple(SoPiple sopiple) {
		this.mSopiple = sopiple;
	}

	public <R> ReqSenderInfo<R> send(BaseReq req, ReqCallback<R> callback) {
		if (mSopiple == null) {
			return null;
		}

		// params为null时使用NoParams
		if (req.getParams() == null) {
			// Filling in NoParams means the body carries a params object instead of null.
			req.setParams(new NoParams());
		}

		// The counter advances even for requests whose id is overwritten below. Sending a custom,
		// a conn and a custom request in that order gives ids 10, 1 and 12.
		int reqId = sCurrentReqId++;
		int type = Constant.TYPE_REQ;
		// For conn (1), server_disconn (3) and client_disconn (4), the package type and the id are
		// both set to the same constant. That is how ReqDispatcher on the other side recognizes
		// them by type alone.
		switch (req.getReq_type()) {
		case "conn":
			type = CONN_REQ_ID;
			reqId = CONN_REQ_ID;
			break;
		case "server_disconn":
			type = CONN_SERVER_DISCONN_ID;
			reqId = CONN_SERVER_DISCONN_ID;
			break;
		case "client_disconn":
			type = CONN_CLIENT_DISCONN_ID;
			reqId = CONN_CLIENT_DISCONN_ID;
			break;
		default:
			type = Constant.TYPE_REQ;
			break;
		}

		ReqSenderInfo<R> info = new ReqSenderInfo<R>(type, reqId, req, callback);

		// The package is sent before the info is returned. The caller must still pass the info to
		// ReqDataPool.delegateSender for the reply to reach the callback.
		mSopiple.send(parsePackage(info));

		return info;
	}

	public void sendResult(BaseReq req, BaseResult result) {
		if (mSopiple == null) {
			return;
		} else {
			mSopiple.send(parsePackage(req, result));
		}
	}

	/**
	 * These fixed ids double as the package types of the matching requests.
	 */
	static final int CONN_REQ_ID = 1;
	static final int CONN_SERVER_DISCONN_ID = 3;
	static final int CONN_CLIENT_DISCONN_ID = 4;
	static final int CONN_HELP_STAT_ID = 9;

	/**
	 * Reply envelope. Gson writes the field names as they are, so req_type, req_id and data are
	 * the keys that ReqDispatcher.dispatchResult reads.
	 */
	public static class ResEntity {
		String req_type;
		int req_id;
		Object data;

		public String getReq_type() {
			return req_type;
		}

		public void setReq_type(String req_type) {
			this.req_type = req_type;
		}

		public int getReq_id() {
			return req_id;
		}

		public void setReq_id(int req_id) {
			this.req_id = req_id;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object params) {
			this.data = params;
		}
	}

	/**
	 * Request envelope; its req_type, req_id and params keys are what ReqDispatcher.dispatchReq
	 * reads from a JSON request.
	 */
	public static class ReqEntity {

		String req_type;
		int req_id;
		Object params;

		public String getReq_type() {
			return req_type;
		}

		public void setReq_type(String req_type) {
			this.req_type = req_type;
		}

		public int getReq_id() {
			return req_id;
		}

		public void setReq_id(int req_id) {
			this.req_id = req_id;
		}

		public Object getParams() {
			return params;
		}

		public void setParams(Object params) {
			this.params = params;
		}
	}

	/**
	 * Pending-request record kept in ReqDataPool until the reply arrives; R ties the callback to
	 * the request's result type.
	 */
	public static class ReqSenderInfo<R> {
		int type;
		int req_id;
		BaseReq req;
		ReqCallback<R> callback;

		long timeOutTime;

		public ReqSenderInfo(int type, int reqId, BaseReq req, ReqCallback<R> callback) {
			this.type = type;
			this.callback = callback;
			this.req = req;
			this.req_id = reqId;

			// Absolute deadline in epoch milliseconds: creation time plus the request's soTimeout.
			// For example, a soTimeout of 5000 gives a deadline five seconds after construction.
			timeOutTime = System.currentTimeMillis() + req.getSoTimeout();
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getReq_id() {
			return req_id;
		}

		public void setReq_id(int req_id) {
			this.req_id = req_id;
		}

		public long getTimeOutTime() {
			return timeOutTime;
		}

		public void setTimeOutTime(long timeOutTime) {
			this.timeOutTime = timeOutTime;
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
	 * Builds the reply package for a request received from the peer. The reply body is plain JSON,
	 * without the AESCrypto step used for requests.
	 */
	public SoPiplePkg parsePackage(BaseReq req, BaseResult result) {
		SoPiplePkg pkg = new SoPiplePkg();
		pkg.setType(Constant.TYPE_RESULT);

		// A conn reply goes as type 2 with the bare result as its body. Other replies are wrapped in
		// a ResEntity carrying req_type and req_id.
		if (req.getReq_type().equals("conn")) {
			pkg.setType(Constant.TYPE_CONN_RESULT);
			pkg.setBody(new Gson().toJson(result).getBytes());
		} else {
			ResEntity aResult = new ResEntity();
			aResult.setReq_type(req.getReq_type());
			aResult.setReq_id(req.getReq_id());
			aResult.setData(result);

			// Gson omits null fields by default, so a null result would drop the data key. An
			// empty Object is written as {} instead.
			if (aResult.getData() == null) {
				aResult.setData(new Object());
			}
			pkg.setBody(new Gson().toJson(aResult).getBytes());
		}

		pkg.updateTotal();

		return pkg;
	}

	private static final char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 转换byte数组为16进制字符串
	 *
	 * @param bts 数据源
	 * @return 16进制字符串
	 */
	public static String bytesToHex(byte[] bts) {
		// Two output chars per byte, high nibble first.
		char[] buf = new char[bts.length * 2];
		int index = 0;
		for (byte b : bts) {
			int bt = b;
			// Java bytes are signed; adding 256 maps -128..-1 to 128..255 so both nibble indexes
			// stay within 0..15. For example, -1 becomes 255, then 15 and 15, written as ff.
			if (bt < 0) {
				bt += 256;
			}
			byte bt1 = (byte) (bt / 16);
			byte bt0 = (byte) (bt % 16);
			buf[index++] = HEX_CHAR[bt1];
			buf[index++] = HEX_CHAR[bt0];
		}
		return new String(buf);
	}

	/**
	 * Serializes a pending request into a package whose type comes from send. Conn and disconnect
	 * requests carry their params alone, which matches how ReqDispatcher reads types 1, 3 and 4.
	 * Other requests are wrapped in a ReqEntity holding req_type, req_id and params.
	 */
	public SoPiplePkg parsePackage(ReqSenderInfo senderInfo) {
		SoPiplePkg pkg = new SoPiplePkg();
		pkg.setType(senderInfo.getType());
		LogUtil.log("lqdebug", "send pkg type" + pkg.getType() + " req type" + senderInfo.getReq().getReq_type());
		if (senderInfo.getReq().getReq_type().equals("conn") || senderInfo.getReq().getReq_type().equals("server_disconn") || senderInfo.getReq().getReq_type().equals("client_disconn")) {

			// When SocketConfig holds a non-empty reason, the JSON bytes and that reason go
			// through AESCrypto.encrypt. Otherwise the JSON bytes are sent as they are.
			if (!TextUtils.isEmpty(SocketConfig.getInstance().getReason())) {

				LogUtil.log("lqdebug", "123 send pkg type" + pkg.getType() + " req type" + senderInfo.getReq().getReq_type());
				pkg.setBody(AESCrypto.encrypt(new Gson().toJson(senderInfo.getReq().getParams()).getBytes(), SocketConfig.getInstance().getReason()));
			} else {
				pkg.setBody(new Gson().toJson(senderInfo.getReq().getParams()).getBytes());
			}

		} else {
			ReqEntity aSenderInfo = new ReqEntity();
			aSenderInfo.setReq_type(senderInfo.getReq().getReq_type());
			aSenderInfo.setReq_id(senderInfo.getReq_id());
			aSenderInfo.setParams(senderInfo.getReq().getParams());
			// send already fills params, so this fallback matters only for packages built outside
			// send.
			if (aSenderInfo.getParams() == null) {
				aSenderInfo.setParams(new Object());
			}

			if (!TextUtils.isEmpty(SocketConfig.getInstance().getReason())) {
				LogUtil.d("lqdebug", "123 send pkg type" + pkg.getType() + " req type" + senderInfo.getReq().getReq_type());
				pkg.setBody(AESCrypto.encrypt(new Gson().toJson(aSenderInfo).getBytes(), SocketConfig.getInstance().getReason()));
			} else {
				pkg.setBody(new Gson().toJson(aSenderInfo).getBytes());

			}

		}

		pkg.updateTotal();

		return pkg;
	}
}
