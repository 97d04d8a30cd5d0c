/*
 * Reads JSON into the GResponses reply types with Gson and checks the values they derive: login
 * success, the like reaction, article items built by ContentParser, and hosts chosen by the
 * HostSettings switches. The switches are static, so they are turned off after every test to keep
 * the tests independent.
 */
package com.naver.glink.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.naver.glink.android.sdk.HostSettings;
import com.naver.glink.android.sdk.ui.write.model.Content;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GResponsesTest {
    private final Gson gson = new Gson();

    @After
    public void switchesOff() {
        HostSettings.setSslHosts(false);
        HostSettings.setStagingLogin(false);
    }

    private <T> T read(String json, Class<T> type) {
        // Each ' becomes ", so JSON can be written with single quotes. A quote inside a string is
        // written as \\' in Java, which becomes \" in the JSON.
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void loginSucceedsOnTheMessageTextInAnyCase() {
        assertTrue(read("{'rtn_cd':1,'rtn_msg':'SUCCESS'}", GResponses.LoginResponse.class).isSuccess());
        // A rtn_msg of "SUCCESS" or "success" passes with or without rtn_cd.
        assertTrue(read("{'rtn_msg':'success','rtn_data':{'id_no':'7'}}", GResponses.LoginResponse.class).isSuccess());
        assertFalse(read("{'rtn_cd':0,'rtn_msg':'fail'}", GResponses.LoginResponse.class).isSuccess());
        // A "fail" message, or no message at all, is a failure.
        assertFalse(read("{'rtn_cd':0}", GResponses.LoginResponse.class).isSuccess());
    }

    @Test
    public void likeReactionIsTheFirstLikeOrANewEmptyOne() {
        GResponses.LikeCountResponse liked = read("{'reactions':[{'reactionType':'sad','count':9,'isReacted':false},"
                + "{'reactionType':'like','count':3,'isReacted':true},{'reactionType':'like','count':5}]}",
                GResponses.LikeCountResponse.class);
        assertTrue(liked.isLike());
        // The first reaction of type like is chosen, with count 3 rather than the later 5, and
        // isLike follows its isReacted.
        assertEquals(3, liked.getLikeReaction().count);

        GResponses.LikeCountResponse other = read("{'reactions':[{'reactionType':'sad','count':9,'isReacted':true}]}",
                GResponses.LikeCountResponse.class);
        assertFalse(other.isLike());
        // With no like reaction, a like reaction with count 0 is returned instead of null.
        assertEquals(0, other.getLikeReaction().count);
        other.getLikeReaction().count = 4;
        assertEquals("the made-up reaction is not kept", 0, other.getLikeReaction().count);

        // A reply with no reactions field gives false, not an exception.
        assertFalse(read("{'contentsId':'1'}", GResponses.LikeCountResponse.class).isLike());
    }

    @Test
    public void articleItemsAreTextAndImagesInOrderReadOnce() {
        // Parsing gives "<p>Hello</p>", a.png, b.png from the upper-case IMG tag with extra
        // attributes, then "bye". The lone space between the images is blank and dropped, leaving
        // four items.
        GResponses.ArticleResponse article = read("{'subject':'Hi','contents':"
                + "'<p>Hello</p><img src=\\'a.png\\'> <IMG class=\\'x\\' SRC=\\'b.png\\'/>bye'}",
                GResponses.ArticleResponse.class);
        List<Content> items = article.getItems();
        assertEquals(4, items.size());
        assertEquals(Content.Type.TEXT, items.get(0).type);
        assertEquals("<p>Hello</p>", items.get(0).value);
        assertEquals(Content.Type.IMAGE, items.get(1).type);
        assertEquals("a.png", items.get(1).value);
        assertEquals("b.png", items.get(2).value);
        assertEquals("bye", items.get(3).value);

        article.contents = "changed";
        // getItems parses once and keeps returning the same list, even after contents changes.
        assertSame(items, article.getItems());

        // A reply without contents gives an empty list.
        assertTrue(read("{'subject':'Hi'}", GResponses.ArticleResponse.class).getItems().isEmpty());
        // The translation reply parses its contents the same way, and plain text gives a single
        // text item.
        assertEquals("hola", read("{'contents':'hola'}", GResponses.TranslateArticleResponse.class).getItems().get(0).value);
    }

    @Test
    public void hostsFollowTheSdkSwitches() {
        GResponses.ConnectionsResponse connections = read("{'connection':{'apis':{'url':'http://c','ssl':'https://c'}},"
                + "'optional':{'apis':{'login':'https://login','login_stg':'https://stg-login'}}}",
                GResponses.ConnectionsResponse.class);
        assertEquals("http://c", connections.connection.apis.getConnection());
        // With both switches off, the plain url and the login host are returned.
        assertEquals("https://login", connections.optional.apis.getLogin());

        HostSettings.setSslHosts(true);
        HostSettings.setStagingLogin(true);
        assertEquals("https://c", connections.connection.apis.getConnection());
        // The same object now returns ssl and login_stg, so the host is chosen on each call, not
        // when the JSON is read.
        assertEquals("https://stg-login", connections.optional.apis.getLogin());
    }
}
