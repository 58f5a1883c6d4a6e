/*
 * SAX handler that turns a city list document into an ItemListHolder. A citylist element opens the
 * holder and takes its version attribute as the title. Each city becomes an IdListEntry whose
 * value is seq_id, and it is appended to the holder. The text of each dp is added as a long id to
 * the latest city. The caller reads holder after parsing. A citylist must come before any city,
 * because city adds to holder. For example, <citylist version="v"><city seq_id="5"><dp>7</dp><dp>
 * 8 </dp></city></citylist> yields one entry with value 5 and ids 7 and 8.
 */
package com.mirora.model;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CityListHandler extends DefaultHandler {

    ItemListHolder holder = null;
    
    IdListEntry city = null;
    
    boolean inDp = false;
    
    private final StringBuilder dpText = new StringBuilder();
    
    private CityListHandler() {
    }

    /**
     * The byte argument is ignored. This constructor only gives package callers a way to build the
     * handler.
     */
    CityListHandler(byte marker) {
        this();
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
        // Only text inside dp is used. It is collected here and parsed as a long when dp ends,
        // and a current city must exist.
        if (inDp) {
            dpText.append(ch, start, length);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);

        final String TAG_DP = "dp";
        // Namespace-aware parsers fill localName; otherwise the qualified name is used. Matching
        // is case-insensitive and ignores surrounding whitespace.
        name = localName.length() == 0 ? name : localName;
        name = name.toLowerCase().trim();
        if (name.equals(TAG_DP)) {
            inDp = false;
            // For example, " 42 " adds 42 and whitespace-only text adds nothing. Non-numeric text
            // makes parseLong throw NumberFormatException.
            String stringValue = dpText.toString().trim();
            if (!TextUtils.isEmpty(stringValue)) {
                city.getIds().add(Long.parseLong(stringValue));
            }
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        
        final String TAG_CITY_LIST = "citylist";
        final String TAG_CITY = "city";
        final String TAG_DP = "dp";
        // Tag names are normalised the same way as in endElement, so opening and closing tags
        // match.
        name = localName.length() == 0 ? name : localName;
        name = name.toLowerCase().trim();
        if (name.equals(TAG_CITY_LIST)) {
            holder = new ItemListHolder();
            final String TITLE = "version";
            holder.title = attributes.getValue(TITLE);
        } else if (name.equals(TAG_CITY)) {
            city = new IdListEntry();
            final String SEQ_ID = "seq_id";
            // A missing or non-numeric seq_id makes parseLong throw NumberFormatException out of
            // the handler.
            city.setValue(Long.parseLong(attributes.getValue(SEQ_ID)));
            holder.getItems().add(city);
        } else if (name.equals(TAG_DP)) {
            inDp = true;
            // Clearing here keeps one dp from carrying text left over from an earlier dp.
            dpText.setLength(0);
        }
    }
}
