package com.example.maga.proxylib.utils;

import com.example.maga.proxylib.model.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The library's cached files and the parsers of the message pages.
 */
public class FbUtils {

    private static final String TAG = FbUtils.class.getSimpleName();

    /**
     * Directory of the library's cached files, set by FBServer.
     */
    public static String BASE_DIR;

    public static void writeFile(String path, String text) {
        File file = new File(path);
        // The mkdirs result is ignored; a failed write is logged, not thrown. An existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * One entry per conversation (its last message), or null when the page is no conversation list.
     */
    public static List<MessageInfo> parseRecentList(Document doc) {
        Element list = doc.selectFirst("#threadlist");
        // null means the page is not a list, e.g. when signed out; an empty list means no
        // conversations.
        return list == null ? null : parseMessages(list.select("div.thread"));
    }

    /**
     * The conversation's messages, or null when the page is no conversation.
     */
    public static List<MessageInfo> parseMsgList(Document doc) {
        Element group = doc.selectFirst("#messageGroup");
        return group == null ? null : parseMessages(group.select("div.msg"));
    }

    /**
     * jsoup's attr() and text() give "" when nothing matches, so no field is ever null.
     */
    private static List<MessageInfo> parseMessages(List<Element> elements) {
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        for (Element e : elements) {
            MessageInfo info = new MessageInfo();
            info.setFrom_id(e.attr("data-from"));
            info.setTo_id(e.attr("data-to"));
            info.setNickname(e.select("strong").text());
            // Kept as in the page, not made absolute.
            info.setAvatar(e.select("img").attr("src"));
            info.setContent(e.select("div.text").text());
            info.setPublish_time(e.select("abbr").text());
            list.add(info);
        }
        return list;
    }
}
