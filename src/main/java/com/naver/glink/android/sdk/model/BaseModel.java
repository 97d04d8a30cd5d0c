package com.naver.glink.android.sdk.model;

/** The base type of the SDK's models, read from its JSON replies with Gson. */
public class BaseModel {
}
