package com.naver.glink.android.sdk.ui.write.model;

/** One item of an article's contents: a piece of text or an image. */
public class Content {
    public enum Type { TEXT, IMAGE }

    public final Type type;
    /** The text, or the image's src. */
    public final String value;

    public Content(Type type, String value) {
        this.type = type;
        this.value = value;
    }
}
