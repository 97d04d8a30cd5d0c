/*
 * Holds the response models that the SDK's API layer reads: connection host settings, photo upload
 * keys, login results, image attachments, articles and their translations, and like counts. Most
 * extend Response, while LoginResponse and Reaction extend BaseModel. Their fields are plain data.
 * A few getters derive values: the host getters read HostSettings flags on every call, so a flag
 * change affects later calls without new data, and the article getters parse contents once and
 * keep the result.
 */
package com.naver.glink.android.sdk.api;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.naver.glink.android.sdk.HostSettings;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.ui.write.model.Content;
import com.naver.glink.android.sdk.ui.write.model.ContentParser;

import java.util.Collections;
import java.util.List;

public class GResponses {
    /**
     * connections
     */
    public static class ConnectionsResponse extends Response {

        public long buildDate;

        public Optional optional;

        public Connection connection;

        public static class ConnectionOptionalHosts {
            private String url;
            private String ssl;

            /**
             * The flag is read anew on each call and nothing is cached. If the chosen field was
             * absent from the response, the result is null even when the other field is set.
             */
            public String getConnection() {
                // Returns ssl when HostSettings.useSslHosts() is true, otherwise url.
                return HostSettings.useSslHosts() ? ssl : url;
            }
        }

        /**
         * Inherits finish_path, video and the login pair from OptionalHosts. The fallback is typed
         * as the base class, so it has no further fallback of its own.
         */
        public static class Apis extends OptionalHosts {
            public OptionalHosts fallback;
        }

        /**
         * Same pattern for the connection hosts: the fallback resolves its own ssl/url choice
         * through the inherited getConnection.
         */
        public static class ConnectionApis extends ConnectionOptionalHosts {
            public ConnectionOptionalHosts fallback;
        }

        public static class OptionalHosts {
            public String finish_path;
            public List<String> video;

            private String login;
            private String login_stg;

            public String getLogin() {
                // Returns login_stg when HostSettings.useStagingLogin() is true, otherwise login.
                return HostSettings.useStagingLogin() ? login_stg : login;
            }
        }

        public static class Optional {
            public Apis apis;
        }

        public static class Connection {
            public ConnectionApis apis;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Photo
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * key
     *
     */
    public static class PhotoKeyResponse extends Response {

        public String key;
        public String uploaderIp;
        public int index = 0;
    }

    public static class LoginResponse extends BaseModel {
        public int rtn_cd;

        public String rtn_msg;

        public ReturnData rtn_data;

        /**
         * Success is judged only from rtn_msg, ignoring case, and rtn_cd is not consulted. A null
         * rtn_msg yields false.
         */
        public boolean isSuccess() {
            return "success".equalsIgnoreCase(rtn_msg);
        }

        public static class ReturnData {
            public String id_no;
            public String id;

            public String sns_cd;
            public String sns_id;
            public String sns_nick;

            public String token_type;

            public String token;
            public String token_secret;

            public String stat_cd;
            public String svc_cd;

            public String svc_url;

            public int login_status;

            public String sns_token;
            public String sns_token_secret;

            public String mode;

            public int memberLevel;
        }
    }

    public static class AttachImageResponse extends Response {
        public String fileName;
        public String url;
        public String thumbnail;
        public String path;
        public int animatedCnt;
        public String colorSpace;
        public int width;
        public int height;
        public int fileSize;
        public int index;
    }

    public static class ArticleResponse extends Response {
        public boolean isWriter;
        public String subject;
        public String contents;
        public String writerNickname;
        public String writerProfileImageUrl;
        public int channelId;
        public int articleId;
        public int menuId;
        public String menuName;
        public String writeDateTime;
        public int readCount;

        public int cafeMemberLevel;
        public int writerMemberLevel;
        public String writerMemberTypeName;

        public boolean isLikeable;
        public String likeAuthDesc;

        public boolean isCommentWritable;
        public String commentAuthDesc;

        public String writerId;

        @Expose(deserialize = false, serialize = false)
        private List<Content> items;

        /**
         * The first call parses contents and caches the list, and later calls return that same
         * list even if contents was changed in between. If the parser returns null, parsing is
         * retried on the next call.
         */
        public List<Content> getItems() {
            if (items == null) {
                items = ContentParser.parse(contents);
            }
            return items;
        }
    }

    public static class TranslateArticleResponse extends Response {
        public String subject;
        public String contents;

        /**
         * Cache field for getItems, excluded from Gson in both directions like the one in
         * ArticleResponse.
         */
        @Expose(deserialize = false, serialize = false)
        private List<Content> items;

        /**
         * Parses lazily and caches exactly as ArticleResponse.getItems does.
         */
        public List<Content> getItems() {
            if (items == null) {
                items = ContentParser.parse(contents);
            }
            return items;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Like
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////
    public static class LikeCountResponse extends Response {
        public String contentsId;
        public String serviceId;
        public boolean isDisplay;
        public String countType;
        public String guestToken;
        /**
         * Starts as an empty list, so getLikeReaction iterates nothing instead of failing when the
         * response omits reactions.
         */
        public List<Reaction> reactions = Collections.emptyList();
        public String timestamp;

        public static class Reaction extends BaseModel {
            public String reactionType;
            public int count;
            public boolean isReacted;
        }

        /**
         * Cannot fail on a missing like entry, since getLikeReaction never returns null.
         */
        public boolean isLike() {
            return getLikeReaction().isReacted;
        }

        /**
         * Returns the first reaction whose type equals "like", and a null reactionType simply does
         * not match. If there is none, it returns a new Reaction with count 0 and isReacted false,
         * which is not added to reactions. For example, reactions holding only a "sad" entry with
         * count 3 yield a fresh reaction with count 0.
         */
        public Reaction getLikeReaction() {
            for (Reaction item : reactions) {
                if (TextUtils.equals(item.reactionType, "like")) {
                    return item;
                }
            }

            Reaction reaction = new Reaction();
            reaction.count = 0;
            reaction.isReacted = false;
            return reaction;
        }
    }

    public static class LikeResponse extends Response {

        public boolean isReacted;
        public int count;
        public String countType;
        public String reactionType;
        public String contentsId;
        public String serviceId;
        public String categoryId;
        public String displayId;

    }
}
