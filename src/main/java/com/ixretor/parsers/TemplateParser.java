/*
 * Pulls template.xml one event at a time and acts only on start tags. "template" sets the overall
 * size; "vertical" and "nativeVertical" start a page; "image" and "zone" start a child of the
 * current page or image. Closing tags are ignored, so nesting is inferred purely from the order of
 * tags.
 */
package com.ixretor.parsers;

import android.content.Context;
import android.util.Xml;

import com.ixretor.models.Image;
import com.ixretor.models.NativeVertical;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Streams the template that ships in the assets (template.xml) into Template. A zone, image or
 * vertical is attached to its parent when the next one begins, so the last ones are still held in
 * currentVertical, currentImage and currentZone when loadTemplate returns.
 */
public class TemplateParser {
    Context context;

    /**
     * Objects still being filled, not yet added to their parent.
     */
    public Vertical currentVertical;
    public Image currentImage;
    public Zone currentZone;

    public TemplateParser(Context context) {
        this.context = context;
    }

    public void loadTemplate() throws Exception {
        Template template = Template.getInstance();
        InputStream in = context.getAssets().open("template.xml");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        // getEventType first gives START_DOCUMENT, which is skipped like every other event that is
        // not a start tag.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            if (name.equals("template")) {
                // intValue throws NumberFormatException when the attribute is missing or is not a
                // whole number.
                template.sizeX = intValue(parser, "sizeX");
                template.sizeY = intValue(parser, "sizeY");
            } else if (name.equals("vertical") || name.equals("nativeVertical")) {
                // Closes the pending image, with its pending zone, into the page it belongs to
                // before that page is filed.
                attachImage();
                // A NativeVertical waits in tmpVerticals until native ads arrive.
                if (currentVertical != null) {
                    // For tags vertical, vertical, nativeVertical, vertical, the lists end up as
                    // verticals [0, 1, 3] and tmpVerticals [0, 1, 2, 3], with the last page still
                    // pending.
                    if (!(currentVertical instanceof NativeVertical))
                        template.verticals.add(currentVertical);
                    template.tmpVerticals.add(currentVertical);
                }

                if (name.equals("nativeVertical")) {
                    NativeVertical nativeVertical = new NativeVertical();
                    nativeVertical.image = parser.getAttributeValue(null, "image");
                    currentVertical = nativeVertical;
                } else {
                    currentVertical = new Vertical();
                }
                currentVertical.id = parser.getAttributeValue(null, "id");
                // Boolean.parseBoolean gives false for a missing attribute, so only "true", in any
                // case, makes a paged vertical.
                currentVertical.isPager = Boolean.parseBoolean(parser.getAttributeValue(null, "isPager"));
            } else if (name.equals("image")) {
                // An image tag must follow a vertical: once an image is pending, attachImage adds
                // it to currentVertical.
                attachImage();
                currentImage = new Image();
                currentImage.id = intValue(parser, "id");
                currentImage.sizeY = intValue(parser, "sizeY");
            } else if (name.equals("zone")) {
                // A zone tag must follow an image, because a pending zone is added to
                // currentImage.zones.
                attachZone();
                currentZone = new Zone();
                currentZone.id = intValue(parser, "id");
                currentZone.type = intValue(parser, "type");
                currentZone.startX = intValue(parser, "startX");
                currentZone.startY = intValue(parser, "startY");
                currentZone.endX = intValue(parser, "endX");
                currentZone.endY = intValue(parser, "endY");
                // paramForType is kept as raw text and is null when the attribute is absent.
                currentZone.paramForType = parser.getAttributeValue(null, "paramForType");
            }
        }
        in.close();
    }

    private void attachZone() {
        if (currentZone != null)
            currentImage.zones.add(currentZone);
        currentZone = null;
    }

    private void attachImage() {
        // The zone goes into currentImage first, because currentImage is cleared just below.
        attachZone();
        if (currentImage != null)
            currentVertical.images.add(currentImage);
        currentImage = null;
    }

    /**
     * Attributes are read without a namespace, as plain names.
     */
    private int intValue(XmlPullParser parser, String attribute) {
        return Integer.parseInt(parser.getAttributeValue(null, attribute));
    }
}
