/*
 * Wraps one server reply. The JSON constructor copies its code and message strings and keeps the
 * whole reply as text. The is/no checks compare the code with fixed strings, and one isOk overload
 * can also toast the message on failure.
 */
package com.sytetor.model;

import android.content.Context;

import com.sytetor.utils.T;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String MESSAGE = "message";
	public static final String RESPONSE = "response";
	public static final String CODE = "code";
	public static final String CODE_SUCCESE = "200";
	private Object response;
	private String code;
	private String message;
	private JSONObject jo;
	/**
	 * A null object, as passed after a failed request, yields code "500" and a network-error
	 * message. optString gives "" for missing keys, so a reply without a code fails isOk.
	 */
	public ResponseModel(JSONObject jo) {
		this.jo=jo;
	if(this.jo!=null){
		code=jo.optString(CODE);
		message=jo.optString(MESSAGE);
		response=jo.toString();
	}else {
		this.message="网络异常";
		this.code="500";
	}	
	}
	public ResponseModel() {
	}

	public ResponseModel(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Toasts the server message only when isToast is set and the code is not "200". The result
	 * always matches isOk().
	 */
	public boolean isOk(Context mContext, boolean isToast) {
		if (isToast) {
			if (!CODE_SUCCESE.equals(code))
				T.showShort(mContext, message);
		}
		return CODE_SUCCESE.equals(code);
	}

	public boolean isOk() {
		return CODE_SUCCESE.equals(code);
	}

	public boolean versionOk() {
		return "20402".equals(code);
	}

	public boolean noData() {
		return "20301".equals(code);
	}

	public boolean islove() {
		return "20303".equals(code);
	}

	public JSONObject getJo() {
		return jo;
	}

	public void setJo(JSONObject jo) {
		this.jo = jo;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	

}
