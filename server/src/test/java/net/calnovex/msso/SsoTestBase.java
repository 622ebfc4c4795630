/*
 * Boots the host application on fixed port 18080 with ms.sso.cookie=example.org and gives the
 * tests helpers to send GET and form POST requests, seed a person straight into the database, log
 * in, pick cookies out of Set-Cookie headers and check a token without refreshing it. The JDBC and
 * Redis templates are injected so tests can read or change stored state behind the server.
 */
package net.calnovex.msso;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.calnovex.host.HostApplication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the program on a port of its own and talks to it over HTTP, with no cookies kept between calls.
 */
@SpringBootTest(classes = HostApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18080", "ms.sso.cookie=example.org"})
abstract class SsoTestBase {

    // Must match server.port in the annotation; every helper puts it before the path.
    static final String URL = "http://localhost:18080";

    private final HttpClient http = HttpClient.newHttpClient();

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    StringRedisTemplate redis;

    // headers come as name, value pairs; the length check avoids calling headers() with none,
    // which throws.
    HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(URL + path));
        return http.send(headers.length > 0 ? request.headers(headers).build() : request.build(),
                HttpResponse.BodyHandlers.ofString());
    }

    JSONObject post(String path, String form) throws Exception {
        return JSONObject.parseObject(postResponse(path, form).body());
    }

    // form must already be URL-encoded; callers wrap values such as backurl in encode.
    HttpResponse<String> postResponse(String path, String form) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(URL + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A new person with the password "secret"; its name.
     */
    String person(int mailCheck) {
        // nanoTime keeps names unique; md5(?) hashes the password in SQL, and the mail is the name
        // at example.com so mail login works.
        String name = "p" + System.nanoTime();
        jdbc.update("insert into people (people_name, people_mail, people_password, people_mail_check)"
                + " values (?, ?, md5(?), ?)", name, name + "@example.com", "secret", mailCheck);
        return name;
    }

    /**
     * Logs in by password; the token from the cookie.
     */
    String login(String name) throws Exception {
        return cookie(postResponse("/sso/login", "username=" + name + "&password=secret"), "token").getValue();
    }

    /**
     * The last cookie of the name that the response sets.
     */
    static HttpCookie cookie(HttpResponse<?> response, String name) {
        // A missing cookie gives null, so callers then fail on getValue.
        return response.headers().allValues("Set-Cookie").stream().map(c -> HttpCookie.parse(c).get(0))
                .filter(c -> c.getName().equals(name)).reduce((a, b) -> b).orElse(null);
    }

    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    JSONObject verify(String token) throws Exception {
        // refrash=false checks the token without replacing it.
        return JSONObject.parseObject(get("/sso/token?refrash=false&token=" + token).body());
    }
}
