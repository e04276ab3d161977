/*
 * Stand-in backend operations of the account pages: codes, registration, login, password reset,
 * logout, and what the start screen loads (app config, start pages, client version).
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class AccountOps {

    private final Backend backend;

    AccountOps(Backend backend) {
        this.backend = backend;
        backend.register("common-sendSmsCode", call -> send("phone:" + call.param("phone")));
        backend.register("common-sendEmailCode", call -> send("email:" + call.param("email")));
        backend.register("user-register-byPhone", call -> register("phone", call.param("phone"), call));
        backend.register("user-register-byEmail", call -> register("email", call.param("email"), call));
        backend.register("user-resetPassword-byPhone", call -> reset("phone", call.param("phone"), call));
        backend.register("user-resetPassword-byEmail", call -> reset("email", call.param("email"), call));
        backend.register("user-login", this::login);
        backend.register("user-logout", call -> {
            call.requireUser().addProperty("userToken", Backend.newToken());
            return null;
        });
        backend.register("common-app-get-client-version", call -> {
            if (backend.latestVersion != null) {
                JsonObject version = backend.latestVersion.deepCopy();
                String download = Backend.str(version, "downloadUrl");
                if (!download.isEmpty() && !download.contains("://")) {
                    // a key of backend.files: answered as its address on this server
                    version.addProperty("downloadUrl", backend.url() + "files/" + download);
                }
                return version;
            }
            // nothing published: version 0, which no installed app is older than
            JsonObject none = new JsonObject();
            none.addProperty("version", 0);
            return none;
        });
        backend.register("common-app-config", call -> {
            JsonObject config = new JsonObject();
            String token = uploadToken();
            backend.uploadTokens.add(token);
            config.addProperty("qiniuUploadToken", token);
            config.addProperty("fileHost", backend.url() + "files/");
            config.addProperty("mustUpdateFlag", 0);
            return config;
        });
        backend.register("common-app-startPage", call -> backend.table("startPages"));
    }

    /** A token in Qiniu's shape (access key, sign, put policy); the upload takes those in uploadTokens. */
    private static String uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "app");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder base64 = Base64.getUrlEncoder();
        // The middle part is URL-safe Base64 of a random token. In a Qiniu upload token it is an
        // HMAC-SHA1 signature of the encoded put policy, made with a secret key. Here the token is
        // accepted only by membership in uploadTokens.
        return "stand-in:" + base64.encodeToString(Backend.newToken().getBytes(StandardCharsets.UTF_8)) + ":"
                + base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object send(String key) {
        backend.sentCodes.put(key, backend.newCode());
        return null;
    }

    /** The code sent to the account is used up by a successful check. */
    private void checkCode(String key, Backend.Call call) throws Backend.Refusal {
        String sent = backend.sentCodes.get(key);
        if (sent == null || !sent.equals(call.param("validateCode"))) {
            throw new Backend.Refusal(1002, "验证码错误");
        }
        backend.sentCodes.remove(key);
    }

    private Object register(String kind, String account, Backend.Call call) throws Backend.Refusal {
        String password = call.param("password");
        if (backend.users.byAccount(account) != null) {
            throw new Backend.Refusal(1004, "该账号已注册");
        }
        checkCode(kind + ":" + account, call);
        JsonObject user = backend.users.create(kind.equals("phone") ? account.substring(account.length() - 4) + "号" : account.split("@")[0]);
        user.addProperty(kind, account);
        user.addProperty("password", password);
        return signIn(user);
    }

    private Object reset(String kind, String account, Backend.Call call) throws Backend.Refusal {
        JsonObject user = backend.users.byAccount(account);
        if (user == null) {
            throw new Backend.Refusal(1005, "该账号未注册");
        }
        checkCode(kind + ":" + account, call);
        user.addProperty("password", call.param("password"));
        return null;
    }

    private Object login(Backend.Call call) throws Backend.Refusal {
        JsonObject user = backend.users.byAccount(call.param("loginAccount"));
        if (user == null || !Backend.str(user, "password").equals(call.param("password"))) {
            throw new Backend.Refusal(1006, "账号或密码错误");
        }
        return signIn(user);
    }

    /** A new login token and IM token for the user. */
    private Object signIn(JsonObject user) {
        user.addProperty("userToken", Backend.newToken());
        user.addProperty("pushToken", "im-" + Backend.str(user, "userId"));
        return Backend.publicUser(user);
    }
}
