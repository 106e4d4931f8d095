/*
 * Posts the video id to the host's player endpoint, splits the returned adaptive formats into
 * audio and video lists, and passes both lists with the length as a duration to DashGenerator.
 * parseAsDASH blocks the calling thread on the HttpClient Future until the response arrives. An
 * exception anywhere, such as a failed request or a malformed entry, is logged and gives null.
 */
package com.dorvano.librarycloud.handler;

import com.dorvano.librarycloud.types.DashFormat;
import com.dorvano.tablet.network.HttpClient;
import com.dorvano.tablet.network.HttpMethod;
import com.dorvano.tablet.network.HttpRequest;
import com.dorvano.tablet.util.JsonUtil;
import com.dorvano.tablet.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds a DASH manifest for a video from the formats that the video host lists for it. The host's
 * address is the setting (system property) video.host.
 */
public class YouDashProvider {

    private final Gson gson = new Gson();

    /**
     * Null when the host lists no playable formats for the video.
     */
    public String parseAsDASH(String videoId) {
        try {
            HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
            requestBuilder.setEndpoint(System.getProperty("video.host", "https://www.youtube.com") + "/youtubei/v1/player");
            requestBuilder.setMethod(HttpMethod.POST);
            requestBuilder.setContentType("application/json");
            // Gson writes the one-key map as a JSON object, for example {"videoId":"abc"}.
            requestBuilder.setRequestBody(gson.toJson(Collections.singletonMap("videoId", videoId)));
            // Gson parses the body into generic maps and lists, so JSON numbers arrive as Double;
            // an error response's body is parsed the same way.
            Map<?, ?> player = gson.fromJson(HttpClient.call(requestBuilder.build()).get().getResponseBody(), Map.class);

            List<?> formats = (List<?>) JsonUtil.getObjectByJsonPath(player, "streamingData.adaptiveFormats");
            Object seconds = JsonUtil.getObjectByJsonPath(player, "videoDetails.lengthSeconds");
            // Both paths are needed: the formats fill the lists and the length gives the manifest
            // duration.
            if (formats == null || seconds == null) {
                return null;
            }
            List<DashFormat> videoList = new ArrayList<>();
            List<DashFormat> audioList = new ArrayList<>();
            // Entries whose mimeType starts with audio/ go to the audio list and every other entry
            // goes to the video list.
            for (Object item : formats) {
                DashFormat format = toDashFormat((Map<?, ?>) item);
                (format.getMimeType().startsWith("audio/") ? audioList : videoList).add(format);
            }
            // No manifest is built unless there is at least one audio stream and one video stream.
            if (videoList.isEmpty() || audioList.isEmpty()) {
                return null;
            }
            // The length is inserted in its string form, so a value of "212" gives the duration
            // PT212S.
            return new DashGenerator().prepareDash(videoId, "PT" + seconds + "S", 0, videoList, audioList);
        } catch (Exception ex) {
            LogUtil.print(ex, "YouDashProvider - Unable to read the formats of " + videoId);
            return null;
        }
    }

    /**
     * A format's mimeType reads like: video/mp4; codecs="avc1.4d401e".
     */
    private DashFormat toDashFormat(Map<?, ?> format) {
        // Splitting on the codecs parameter turns video/mp4; codecs="avc1.4d401e" into video/mp4
        // and "avc1.4d401e", whose quotes the next line removes.
        String[] mime = ((String) format.get("mimeType")).split(";\\s*codecs=");
        // A mimeType with no codecs part splits into one element and gets an empty codecs string.
        String codecs = mime.length > 1 ? mime[1].replace("\"", "") : "";
        return new DashFormat(number(format.get("itag")), number(format.get("bitrate")), mime[0], codecs,
                number(format.get("width")), number(format.get("height")), (String) format.get("url"),
                range(format, "initRange"), range(format, "indexRange"));
    }

    private static int number(Object value) {
        // Absent fields, such as an audio stream's width and height, become 0; Gson's Double
        // values are truncated by intValue.
        return value == null ? 0 : ((Number) value).intValue();
    }

    private static String range(Map<?, ?> format, String name) {
        Object start = JsonUtil.getObjectByJsonPath(format, name + ".start");
        Object end = JsonUtil.getObjectByJsonPath(format, name + ".end");
        // Joins the two values with a dash, so start "0" and end "740" give 0-740; a missing start
        // or end gives null.
        return start == null || end == null ? null : start + "-" + end;
    }
}
