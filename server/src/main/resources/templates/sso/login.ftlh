<!DOCTYPE html>
<html>
<head>
    <meta charset="utf-8">
    <title>登录</title>
</head>
<body>
<form id="login">
    <input name="username" placeholder="用户名或邮箱">
    <input name="password" type="password" placeholder="密码">
    <button type="submit">登录</button>
</form>
<p id="msg"></p>
<script>
    document.getElementById("login").onsubmit = function (e) {
        e.preventDefault();
        var body = new URLSearchParams(new FormData(this));
        body.append("backurl", new URLSearchParams(location.search).get("backurl") || "");
        fetch(location.pathname, {method: "POST", body: body}).then(function (r) {
            return r.json();
        }).then(function (rj) {
            if (!rj.result) {
                document.getElementById("msg").textContent = "登录失败";
                return;
            }
            var url = rj.resultData.backUrl, token = rj.resultData.token;
            if (token) {
                url += (url.indexOf("?") < 0 ? "?" : "&") + "token=" + encodeURIComponent(token);
            }
            location.href = url;
        });
    };
</script>
</body>
</html>
