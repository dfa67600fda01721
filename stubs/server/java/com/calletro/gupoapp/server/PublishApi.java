package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Reply;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend, and STAND-IN FOR QINIU'S UPLOAD HOST (Qiniu's cloud can't be had):
 * what publishing a post needs besides the post itself.
 * <ul>
 * <li>GET /get_token?bucketName&amp;expires (GetQiuniuTokenResp {response:{key,token}}): a fresh key and an upload
 * token in Qiniu's shape, "accessKey:sign:base64url(policy)" with the policy {scope "bucket:key", deadline}.</li>
 * <li>POST / : Qiniu's form upload (multipart token, key, file), as the Qiniu SDK sends it to its upload host
 * (SFGlobal.QINIU_UP_HOST): the token must be one this server issued, unexpired, for that key; the file is kept.
 * Answer {hash,key} as Qiniu's.</li>
 * <li>GET /pic/{key}: the kept file, as the bucket's domain (SFGlobal.QINIU_PIC_URL) serves it.</li>
 * <li>GET /web/articles/{id}: an article as a web page (title and cover), for links put in a post.</li>
 * </ul>
 */
final class PublishApi {
    private record Grant(String key, long deadline) {}

    private final State st;
    private final Map<String, Grant> tokens = new HashMap<>();   // token -> what it allows
    private final Map<String, byte[]> uploads = new HashMap<>(); // key -> file

    PublishApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/get_token", this::token)
         .post("/", this::upload)
         .get("/pic/{key}", this::picture)
         .get("/web/articles/{id}", this::page);
    }

    private Object token(Request req) throws ApiError {
        String bucket = req.param("bucketName");
        if (bucket == null || bucket.isEmpty()) throw new ApiError(400, 400, "bucketName required");
        String key = "nt-" + State.token(8);
        long deadline = System.currentTimeMillis() / 1000 + req.intParam("expires", 3600);
        String policy = Json.GSON.toJson(Json.obj("scope", bucket + ":" + key, "deadline", deadline));
        String token = "stand-in-ak:" + State.token(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.put(token, new Grant(key, deadline));
        return Json.obj("response", Json.obj("key", key, "token", token));
    }

    private Object upload(Request req) throws ApiError {
        Grant grant = tokens.get(req.param("token"));
        if (grant == null || grant.deadline < System.currentTimeMillis() / 1000) throw new ApiError(401, 401, "bad token");
        String key = req.param("key");
        if (!grant.key.equals(key)) throw new ApiError(400, 400, "key doesn't match with scope");
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) throw new ApiError(400, 400, "file is empty");
        if (uploads.containsKey(key)) throw new ApiError(614, 614, "file exists");
        uploads.put(key, file);
        return Json.obj("hash", Integer.toHexString(Arrays.hashCode(file)), "key", key);
    }

    private Object picture(Request req) throws ApiError {
        byte[] file = uploads.get(req.pathVar("key"));
        if (file == null) throw new ApiError(404, 404, "no such file");
        String type = file[0] == (byte) 0x89 ? "image/png" : file[0] == (byte) 0xFF ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, file);
    }

    private Object page(Request req) throws ApiError {
        JsonObject a = st.find("articles", req.intPathVar("id", 0));
        if (a == null) throw new ApiError(404, 404, "no such page");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString() + "</title></head>"
                + "<body><h1>" + a.get("title").getAsString() + "</h1><img src=\"" + a.get("cover").getAsString() + "\"><p>"
                + a.get("abstracts").getAsString() + "</p></body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
