package com.naver.glink.android.sdk.ui.write.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns an article's HTML contents into its items. */
public class ContentParser {
    private static final Pattern IMAGE =
            Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * In order: each {@code <img ... src="...">} an image item holding its src, the text between
     * images a text item (blank text skipped). Null or empty contents give an empty list.
     */
    public static List<Content> parse(String contents) {
        List<Content> items = new ArrayList<Content>();
        if (contents == null) {
            return items;
        }
        Matcher image = IMAGE.matcher(contents);
        int start = 0;
        while (image.find()) {
            addText(items, contents.substring(start, image.start()));
            items.add(new Content(Content.Type.IMAGE, image.group(1)));
            start = image.end();
        }
        addText(items, contents.substring(start));
        return items;
    }

    private static void addText(List<Content> items, String text) {
        if (!text.trim().isEmpty()) {
            items.add(new Content(Content.Type.TEXT, text));
        }
    }
}
