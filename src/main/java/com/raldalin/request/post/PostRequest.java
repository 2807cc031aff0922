/*
 * Sends one POST request. The constructor stores the context and three values. execute posts the
 * body to the endpoint URL through HttpUtil and returns the result. buildParams formats the app
 * id, channel id and SDK version in the same name, separator and value form. These go as extra
 * data to RequestDataBuilder, so they follow the device fields in the body.
 */
package com.raldalin.request.post;

import android.content.Context;

import com.raldalin.common.StringTable;
import com.raldalin.request.BaseRequest;
import com.raldalin.request.RequestDataBuilder;
import com.raldalin.util.HttpUtil;

public class PostRequest extends BaseRequest{
	
	private String appId;
	private int channelId = 0;
	private int sdkVersion = 0;
	private Context context;

	public PostRequest(Context context,String appId,int channelId,int sdkVersion)
	{
		super();
		this.context = context;
		this.appId = appId;
		this.channelId = channelId;
		this.sdkVersion = sdkVersion;
	}
	
	private String buildParams()
	{
		// The int fields are appended as decimal text; they are 0 unless the constructor sets
		// them.
		String requestData = StringTable.getString(655362)+ StringTable.getString(655361) + appId;
		requestData += StringTable.getString(655360);
		requestData += StringTable.getString(655363)+ StringTable.getString(655361) + this.channelId;
		requestData += StringTable.getString(655360);
		requestData += StringTable.getString(655364)+ StringTable.getString(655361) + this.sdkVersion;
		return requestData;
	}
	
	@Override
	public String execute() {
		
		return HttpUtil.sendPost(getUrl(), getPostBody());
	}

	protected String getUrl() {
		
		return RequestDataBuilder.endpointUrl;
	}

	/**
	 * getUrl and getPostBody are protected, so a subclass can change the target or body while
	 * keeping execute.
	 */
	protected String getPostBody() {
		
		return RequestDataBuilder.buildRequestData(context, buildParams());
	}
}
