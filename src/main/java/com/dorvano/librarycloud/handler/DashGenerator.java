/*
 * Writes an MPEG-DASH manifest (MPD) as an XML string from lists of video and audio stream
 * formats. prepareDash writes the document root and a single period, then calls writeAdaptationSet
 * once for video and once for audio. Each call turns every format in its list into a
 * Representation element. The serializer writes into a StringWriter whose contents become the
 * result.
 */
package com.dorvano.librarycloud.handler;

import android.util.Xml;

import com.dorvano.librarycloud.types.DashFormat;
import com.dorvano.tablet.util.LogUtil;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class DashGenerator {

    /**
     * Each format becomes one Representation whose bandwidth comes from the bitrate and whose id
     * comes from the itag. Width and height are written only when width is non-zero, so a format
     * with width 0 gets neither attribute. SegmentBase, with its index and initialization byte
     * ranges, appears only when an index range is present.
     */
    private void writeAdaptationSet(List<DashFormat> dashFormatList, XmlSerializer xmlSerializer,final String attrName,final String attrId) throws Exception {
        xmlSerializer.startTag("","AdaptationSet");
            xmlSerializer.startTag("","ContentComponent");
                xmlSerializer.attribute("","contentType", attrName);
                xmlSerializer.attribute("","id",attrId);
            xmlSerializer.endTag("","ContentComponent");
            for(DashFormat dashFormat : dashFormatList) {
                xmlSerializer.startTag("","Representation");
                    xmlSerializer.attribute("","bandwidth", Integer.toString(dashFormat.getBitrate()));
                    xmlSerializer.attribute("","id", Integer.toString(dashFormat.getItag()));
                    xmlSerializer.attribute("","codecs", dashFormat.getCodecs());
                    xmlSerializer.attribute("","mimeType", dashFormat.getMimeType());
                    if(dashFormat.getWidth()!=0) {
                        xmlSerializer.attribute("","width", Integer.toString(dashFormat.getWidth()));
                        xmlSerializer.attribute("","height", Integer.toString(dashFormat.getHeight()));
                    }
                    xmlSerializer.startTag("", "BaseURL");
                        xmlSerializer.text(dashFormat.getBaseURL());
                    xmlSerializer.endTag("","BaseURL");
                    if (dashFormat.getIndexRange() != null) {
                        xmlSerializer.startTag("", "SegmentBase");
                            xmlSerializer.attribute("","indexRange",dashFormat.getIndexRange());
                            xmlSerializer.startTag("", "Initialization");
                                xmlSerializer.attribute("", "range", dashFormat.getInitRange());
                            xmlSerializer.endTag("","Initialization");
                        xmlSerializer.endTag("","SegmentBase");
                    }
                xmlSerializer.endTag("","Representation");
            }
        xmlSerializer.endTag("","AdaptationSet");
    }

    /**
     * duration is written verbatim to both MPD and Period, so it must already be an xs:duration
     * string such as PT3M20S. startSeconds becomes the Period start, so 90 gives PT90S. Any
     * serializer exception is logged and returns null, as does a null list, which fails in the
     * for-each loop inside writeAdaptationSet.
     */
    public String prepareDash(String videoId,String duration,int startSeconds,List<DashFormat> videoList,List<DashFormat> audioList) {
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "MPD");
            xmlSerializer.attribute("", "xmlns", "urn:mpeg:DASH:schema:MPD:2011");
            xmlSerializer.attribute("", "mediaPresentationDuration", duration);
            xmlSerializer.attribute("", "minBufferTime", "PT3.5S");
            xmlSerializer.attribute("", "profiles", "urn:mpeg:dash:profile:isoff-on-demand:2011");
            // A static MPD tells the player the presentation is complete on-demand content rather
            // than a live stream.
            xmlSerializer.attribute("", "type", "static");
                xmlSerializer.startTag("", "Period");
                xmlSerializer.attribute("", "duration", duration);
                xmlSerializer.attribute("", "start", "PT" + startSeconds + "S");
                writeAdaptationSet(videoList, xmlSerializer, "video", "1");
                writeAdaptationSet(audioList, xmlSerializer, "audio", "2");
                xmlSerializer.endTag("", "Period");
            xmlSerializer.endTag("", "MPD");
            xmlSerializer.endDocument();
            // flush pushes any buffered output into the writer; without it toString could return a
            // truncated document.
            xmlSerializer.flush();
            return writer.toString();
        } catch (Exception ex) {
            LogUtil.print(ex,"DashGenerator - Unabel to generate Dash-"+videoId);
            return null;
        }
    }

}
