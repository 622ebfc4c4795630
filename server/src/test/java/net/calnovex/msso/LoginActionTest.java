/*
 * Tests the SSO server's endpoints over HTTP: the login form, password login by name or mail,
 * failed logins, token checks and refreshes, logout, and WeChat login. Each test seeds its own
 * person with a unique name, so tests share no rows. Tokens are taken from Set-Cookie headers and
 * checked through /sso/token, while Redis keys with the sso_ prefix are read directly to see how a
 * token leads to a person.
 */
package net.calnovex.msso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LoginActionTest extends SsoTestBase {

    @Test
    void loginPageShowsTheForm() throws Exception {
        HttpResponse<String> page = get("/sso/login?backurl=x");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("name=\"username\"") && page.body().contains("name=\"password\""));
    }

    @Test
    void loginByNameOrMailSetsTokenCookieAndRedis() throws Exception {
        String name = person(1);
        HttpResponse<String> response = postResponse("/sso/login",
                "username=" + name + "&password=secret&backurl=" + encode(URL + "/back?x=1"));
        JSONObject reply = JSONObject.parseObject(response.body());
        assertTrue(reply.getBooleanValue("result"));
        assertEquals(URL + "/back?x=1", reply.getJSONObject("resultData").getString("backUrl"));
        // The reply carries an empty token, so the token arrives only by cookie; the test base
        // sets no ms.sso.cors.
        assertEquals("", reply.getJSONObject("resultData").getString("token"));
        // The regex cuts each token cookie down to its Domain value, giving example.org from
        // ms.sso.cookie and then localhost.
        List<String> domains = response.headers().allValues("Set-Cookie").stream()
                .filter(c -> c.startsWith("token=")).map(c -> c.replaceAll(".*Domain=([^;]*).*", "$1"))
                .collect(Collectors.toList());
        assertEquals(List.of("example.org", "localhost"), domains);
        String token = cookie(response, "token").getValue();
        // Two lookups: sso_ plus the token gives the person's id, and sso_ plus that id gives the
        // person's JSON.
        String id = redis.opsForValue().get("sso_" + token);
        assertEquals(name, JSONObject.parseObject(redis.opsForValue().get("sso_" + id)).getString("peopleName"));

        JSONObject byMail = post("/sso/login",
                "username=" + name + "@example.com&password=secret&backurl=" + encode("http://example.net/back"));
        assertTrue(byMail.getBooleanValue("result"));
        // The mail address works as a username.
        assertEquals("", byMail.getJSONObject("resultData").getString("backUrl"), "no other site is handed back");
        assertFalse(verify(token).getBooleanValue("result"), "a second login ends the first token");
    }

    @Test
    void loginFails() throws Exception {
        String name = person(1);
        assertFalse(post("/sso/login", "username=" + name + "&password=wrong").getBooleanValue("result"));
        assertFalse(post("/sso/login", "username=" + name + "&password=").getBooleanValue("result"));
        // person(0) stores a mail-check state of 0, and that person fails even with the right
        // password.
        assertFalse(post("/sso/login", "username=" + person(0) + "&password=secret").getBooleanValue("result"));
    }

    @Test
    void tokenVerifiesAndRefreshes() throws Exception {
        String name = person(1);
        String token = login(name);
        JSONObject data = verify(token).getJSONObject("resultData");
        assertEquals(token, data.getString("token"));
        assertEquals(name, JSONObject.parseObject(data.getString("json")).getString("peopleName"));
        assertFalse(verify("unknown").getBooleanValue("result"));

        // Without refrash=false the call replaces the token: the new one comes in the reply and
        // the cookie, and the old one stops verifying.
        HttpResponse<String> refreshed = get("/sso/token?token=" + token);
        String newToken = JSONObject.parseObject(refreshed.body()).getJSONObject("resultData").getString("token");
        assertNotEquals(token, newToken);
        assertEquals(newToken, cookie(refreshed, "token").getValue());
        assertFalse(verify(token).getBooleanValue("result"));
        assertTrue(verify(newToken).getBooleanValue("result"));
    }

    @Test
    void logoutEndsTheTokenAndTheSessionLogin() throws Exception {
        HttpResponse<String> login = postResponse("/sso/login", "username=" + person(1) + "&password=secret");
        String token = cookie(login, "token").getValue();
        // Both cookies are sent by hand, since the client keeps none between calls.
        String cookies = "JSESSIONID=" + cookie(login, "JSESSIONID").getValue() + "; token=" + token;
        assertEquals(200, get("/member/people", "Cookie", cookies).statusCode());
        HttpResponse<String> response = get("/sso/logout", "Cookie", cookies);
        assertTrue(JSONObject.parseObject(response.body()).getBooleanValue("result"));
        assertEquals(0, cookie(response, "token").getMaxAge());
        assertFalse(verify(token).getBooleanValue("result"));
        // Logout also clears the session login, so the member page redirects again.
        assertEquals(302, get("/member/people", "Cookie", cookies).statusCode());
    }

    @Test
    void weixinLoginMakesOrFindsThePerson() throws Exception {
        // nanoTime makes the code new, so the first call has to create a person.
        String code = "c" + System.nanoTime();
        int id = weixin(code);
        // One joined row for the id shows the person was written to people, people_user and
        // people_weixin.
        assertEquals(1, jdbc.queryForObject("select count(*) from people join people_user on pu_people_id = people_id"
                + " join people_weixin on pw_people_id = people_id where people_id = ?", Integer.class, id));
        int people = jdbc.queryForObject("select count(*) from people", Integer.class);
        // The same code leads to the same WeChat openid, so the second login finds the person and
        // adds no row.
        assertEquals(id, weixin(code));
        assertEquals(people, jdbc.queryForObject("select count(*) from people", Integer.class));
        assertNotEquals(id, weixin(code + "2"));
        // A backurl on another host gets no redirect, only a bare success reply.
        assertEquals("{\"result\":true}", get("/sso/weixin?code=" + code + "&backurl=" + encode("http://example.net/back")).body());
        assertEquals("{\"result\":false}", get("/sso/weixin?code=&backurl=" + encode(URL + "/back")).body());
    }

    /**
     * Logs in by WeChat; the verified person's id.
     */
    private int weixin(String code) throws Exception {
        // Expects a redirect straight to the same-host backurl, then reads the id from the JSON of
        // the verified token.
        HttpResponse<String> response = get("/sso/weixin?code=" + code + "&backurl=" + encode(URL + "/back"));
        assertEquals(302, response.statusCode());
        assertEquals(URL + "/back", response.headers().firstValue("Location").get());
        String json = verify(cookie(response, "token").getValue()).getJSONObject("resultData").getString("json");
        return JSONObject.parseObject(json).getIntValue("peopleId");
    }
}
