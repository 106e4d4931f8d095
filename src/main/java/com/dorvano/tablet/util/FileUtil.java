/*
 * Derives a file extension from a URL or a content URI, then uses it to look up a MIME type or to
 * class the file as audio, image or video. Every classifier calls getFileExt, uppercases the
 * result with a leading dot, and checks it against a fixed extension list. A null url gives an
 * empty extension.
 */
package com.dorvano.tablet.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.dorvano.tablet.TabletApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    private static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    private static List videoExtensions = Arrays.asList(".MP4;.M4A;.3GP;.AVI;.FLV;.F4V;.MKV;.ASF;.MPEG;.MPG;.RM;.RMVB;.VOB;.WMV;.TS;.TP;.M3U;.M3U8;.M4V;.WEBM;.OGV;.OGM".split(";"));
    private static List audioExtensions = Arrays.asList(".MP3;.AAC;.OGG;.WAV;".split(";"));
    private static List imageExtensions = Arrays.asList(".JPG;.JPEG;.GIF;.PNG;.BMP;.WEBP;".split(";"));
    private static List heifExtensions = Arrays.asList(".HEIC;.HEIF".split(";"));

    private FileUtil() {
    }

    public static String getFileExt(String url){
        String ext = "";
        if(url!=null) {
            // Spaces are escaped first; for example, my clip.mp4 becomes my%20clip.mp4 and yields
            // mp4, which isVideo matches as .MP4.
            Uri uri = Uri.parse(url.replace(" ","%20"));
            // A content URI carries no usable file name, so the extension comes from the MIME type
            // that the ContentResolver reports for it.
            if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ext = mimeTypeMap.getExtensionFromMimeType(TabletApplication.getContext().getContentResolver().getType(uri));
            } else {
                ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                // Fallback when the platform finds no extension: everything after the last dot is
                // taken.
                if (ext == "" && uri.toString().contains(".")) {
                    ext = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
                }
            }
        }
        return ext;
    }

    public static String getMimeType(String url) {
        String ext = getFileExt(url);
        // Extensions shorter than three characters are not looked up; for photo.JPG the lookup
        // uses jpg and returns image/jpeg, and an unknown type gives application/octet-stream.
        if(null != ext && ext.length() > 2){
            final String type = mimeTypeMap.getMimeTypeFromExtension(ext.toLowerCase());
            return (null!=type) ? type : "application/octet-stream";
        }
        return "application/octet-stream";
    }

    public static boolean isAudio(String url){
        String extension = "." + getFileExt(url).toUpperCase(Locale.US);
        return audioExtensions.contains(extension);
    }

    public static boolean isImage(String url){
        String extension = "." + getFileExt(url).toUpperCase(Locale.US);
        // HEIC and HEIF count as images only on API 26 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && heifExtensions.contains(extension)){
            return true;
        } else {
            return imageExtensions.contains(extension);
        }
    }

    public static boolean isVideo(String url){
        String extension = "." + getFileExt(url).toUpperCase(Locale.US);
        return videoExtensions.contains(extension);
    }


}
