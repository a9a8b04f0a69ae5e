package com.example.maga.proxylib.server;

import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.utils.FbUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Parses a JSON payload holding an HTML fragment for one conversation, identified by to_id.
 */
class MsgListCallback implements Callback {

    final FBServer server;
    final Request request;
    final String to_id;

    MsgListCallback(FBServer server, Request request, String to_id) {
        this.server = server;
        this.request = request;
        this.to_id = to_id;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        server.dispatchMsgError(new ProxyError(ResultType.MSGLIST, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchMsgError(new ProxyError(ResultType.MSGLIST, request, new Exception("Unexpected code")));
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        String html = "";
        try {
            html = response.body().string();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return;
        }

        try {

            // Text before the first brace is skipped so that only the JSON object is parsed; a body
            // with no brace is parsed whole and fails as JSON.
            JSONObject js = new JSONObject(html.substring(Math.max(html.indexOf("{"), 0)));

            JSONArray jsonArray = js.getJSONObject("payload").getJSONArray("actions");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String cmd = jsonObject.getString("cmd");

                // Only the first "replace" action is used, and the method returns right after it.
                // "append" actions are ignored.
                if ("replace".equals(cmd)) {
                    String replace = jsonObject.getString("html");

                    List list = FbUtils.parseMsgList(Jsoup.parse(replace));

                    if (list == null) {

                        server.writeLog("msglist_error", html);

                        server.dispatchMsgError(new ProxyError(ResultType.MSGLIST, request, new Exception("fetch fail")));

                    } else {
                        server.writeLog("msglist_seccuss", html);

                        server.dispatchMsgList(list);

                        // The cache file name is suffixed with to_id, so each conversation gets
                        // its own file.
                        FbUtils.writeFile(FbUtils.BASE_DIR + "/" + UserManager.getInstance().getUid() + "/msglist_" + to_id, replace);
                    }

                    return;

                } else if ("append".equals(cmd)) {

                }
            }

            // Reached only when no "replace" action is present.
            server.dispatchMsgError(new ProxyError(ResultType.MSGLIST, request, new Exception("Response error " + response)));
        } catch (JSONException e) {
            server.dispatchMsgError(new ProxyError(ResultType.MSGLIST, request, e));
            e.printStackTrace();
        }
    }
}
