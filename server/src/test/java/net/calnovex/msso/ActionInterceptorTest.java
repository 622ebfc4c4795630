package net.calnovex.msso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ActionInterceptorTest extends SsoTestBase {

    @Test
    void guardsTheMemberPage() throws Exception {
        HttpResponse<String> page = get("/member/people?a=1");
        assertEquals(302, page.statusCode());
        assertEquals(URL + "/sso/login?backurl=" + encode(URL + "/member/people?a=1"),
                page.headers().firstValue("Location").get());
        assertEquals("{\"bizCode\":401}", get("/member/people", "X-Requested-With", "XMLHttpRequest").body());
        assertEquals(302, get("/member/people?token=unknown").statusCode());

        String name = person(1);
        String token = login(name);
        assertTrue(get("/member/people?token=" + token, "X-Requested-With", "XMLHttpRequest").body().contains(name));
        page = get("/member/people?token=" + token);
        assertTrue(page.body().contains("\"peopleName\":\"" + name + "\""));
        // The session cookie is kept so later calls reuse the login that the token created.
        String session = "JSESSIONID=" + cookie(page, "JSESSIONID").getValue();

        // With the Redis entry gone, the session login still passes, but a different token cookie
        // does not.
        redis.delete("sso_" + token);
        assertTrue(get("/member/people", "Cookie", session + "; token=" + token).body().contains(name),
                "the session's login passes without the server");
        assertEquals(302, get("/member/people", "Cookie", session + "; token=other").statusCode());
    }
}
