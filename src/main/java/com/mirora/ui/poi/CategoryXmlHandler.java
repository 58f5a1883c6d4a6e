/*
 * SAX handler that rebuilds the owner's category data from XML. Each category element starts a new
 * word list and sets that category's title, and each sub element appends its word to the most
 * recent category.
 */
package com.mirora.ui.poi;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CategoryXmlHandler extends DefaultHandler {

    final PoiCategoryPage owner;
    // Category index
    private int currentIndex;

    CategoryXmlHandler(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
        currentIndex = -1;
    }

    // SAX Event Handler to handle the end event for the Xml.
    public final void endDocument() throws SAXException {
        super.endDocument();
    }

    public final void startDocument() throws SAXException {
        super.startDocument();
        // The title array has one slot per icon, so the document may hold at most that many
        // category elements.
        owner.categoryTitles = new String[owner.categoryIcons.length];
        owner.categoryItemLists.clear();
        // Reset current index.
        currentIndex = -1;
    }

    public final void startElement(String s, String s1, String s2,
            Attributes attributes)
            throws SAXException {
        super.startElement(s, s1, s2, attributes);
        // Matching uses the local name. A sub element read before any category would index
        // position -1, so sub elements must follow a category.
        if (s1.equals("category")) {
            ++currentIndex;
            // Store the category's word and its highlight title.
            owner.categoryItemLists.add(new ArrayList());
            ((ArrayList) owner.categoryItemLists.get(currentIndex)).add(attributes.getValue("word"));
            owner.categoryTitles[currentIndex] = attributes.getValue("highLight");
        } else if (s1.equals("sub")) {
            ((ArrayList) owner.categoryItemLists.get(currentIndex)).add(attributes.getValue("word"));
            return;
        }
    }
}
