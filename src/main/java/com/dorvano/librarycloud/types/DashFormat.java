/*
 * Immutable value that holds one stream's itag, bitrate, mime type, codecs, size, URL and the byte
 * ranges of its initialization and index data, as YouDashProvider reads them from the host's
 * format list. In that reader, missing numbers become 0, a mime type without codecs gives an empty
 * codecs string, and a range with no start or end is null.
 */
package com.dorvano.librarycloud.types;

/**
 * One stream of a video, as a Representation of the DASH manifest; audio has no width or height.
 */
public class DashFormat {

    private final int itag;
    private final int bitrate;
    private final String mimeType;
    private final String codecs;
    private final int width;
    private final int height;
    private final String baseURL;
    /**
     * Held as "start-end", for example 0-740, or null when absent.
     */
    private final String initRange;
    /**
     * Same form as initRange.
     */
    private final String indexRange;

    public DashFormat(int itag, int bitrate, String mimeType, String codecs, int width, int height,
                      String baseURL, String initRange, String indexRange) {
        this.itag = itag;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.baseURL = baseURL;
        this.initRange = initRange;
        this.indexRange = indexRange;
    }

    public int getItag() {
        return itag;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCodecs() {
        return codecs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getInitRange() {
        return initRange;
    }

    public String getIndexRange() {
        return indexRange;
    }
}
