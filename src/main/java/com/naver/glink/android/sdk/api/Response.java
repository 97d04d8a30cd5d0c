package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.model.BaseModel;

/** The base type of the SDK's API replies. */
public class Response extends BaseModel {
}
