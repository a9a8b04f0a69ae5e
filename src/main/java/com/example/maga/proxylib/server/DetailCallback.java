package com.example.maga.proxylib.server;

import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.utils.FbUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Loads post detail. isImage true means an image detail and false means a content detail, which
 * changes only what gets logged.
 */
class DetailCallback implements Callback {

    final FBServer server;
    final TimeLineInfo info;
    final boolean isImage;

    DetailCallback(FBServer server, TimeLineInfo info, boolean isImage) {
        this.server = server;
        this.info = info;
        this.isImage = isImage;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        server.dispatchTimeLineDetailError(new ProxyError(ResultType.DETAIL, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchTimeLineDetailError(new ProxyError(ResultType.DETAIL, response.request(), new Exception("Unexpected code " + response)));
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

            // Everything before the first brace is dropped. A body with no brace is parsed whole
            // and fails as JSON.
            JSONObject js = new JSONObject(html.substring(Math.max(html.indexOf("{"), 0)));

            JSONArray jsonArray = js.getJSONObject("payload").getJSONArray("actions");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String cmd = jsonObject.getString("cmd");

                if ("replace".equals(cmd)) {
                    String replace = jsonObject.getString("html");

                    String userDir = FbUtils.BASE_DIR + "/" + UserManager.getInstance().getUid();
                    String detailPath = userDir + "/" + info.getUrl();
                    // info.getUrl() comes from the page, so the path is checked to stay under the
                    // user directory before the file is written.
                    if (isInsideDir(userDir, detailPath)) {
                        FbUtils.writeFile(detailPath, replace);
                    }

                    Document doc = Jsoup.parse(replace);

                    if (isImage) {
                        server.writeLog("detail_image_success", html.substring(html.indexOf("{")));
                    } else {
                        server.writeLog("detail_content_success", replace);
                    }

                    // The map is expected to hold "info" and "comment" entries; a missing entry
                    // reaches listeners as null.
                    Map<String, Object> map = server.parseTimeLineStatus(doc);

                    TimeLineInfo newInfo = (TimeLineInfo) map.get("info");
                    List list = (List) map.get("comment");

                    server.dispatchTimeLineDetail(newInfo, list);

                    return;
                } else if ("append".equals(cmd)) {


                }
            }

            // Reached only when no "replace" action is present.
            server.dispatchTimeLineDetailError(new ProxyError(ResultType.DETAIL, response.request(), new Exception("Response error " + response)));

        } catch (JSONException e) {
            server.writeLog("detail_error", html);
            server.dispatchTimeLineDetailError(new ProxyError(ResultType.DETAIL, response.request(), new Exception("Json error " + response)));
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved. The added
     * separator stops "/a/b" from matching "/a/bc". A path equal to dir itself is rejected.
     * Returns false on any I/O error.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
