/*
 * Stand-in for the ONE store plug-in's JSON converter (com.skplanet.dodo.helper.ConverterFactory):
 * reads an answer into pdu.Response with Gson; see IapPlugin.
 */
package com.skplanet.dodo.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.skplanet.dodo.pdu.Response;

public class ConverterFactory {
    private static final Converter CONVERTER = new Converter();

    public static Converter getConverter() {
        return CONVERTER;
    }

    public static class Converter {
        private final Gson gson = new Gson();

        /** Null when the text is not such an answer. */
        public Response fromJson(String json) {
            try {
                return gson.fromJson(json, Response.class);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
