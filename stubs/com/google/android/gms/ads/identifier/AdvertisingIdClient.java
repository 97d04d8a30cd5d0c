/*
 * Stand-in for Google Play services' advertising-id client
 * (com.google.android.gms.ads.identifier.AdvertisingIdClient), an ad service that can't be had
 * here: the id is a random UUID made once and kept.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static String id;

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
