/*
 * Wraps an ItemList taken from the nested bundle at field 2, if present.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class WrapperResponse extends FilterData {

    private ItemList itemList;
    
    public WrapperResponse(Bundle2 response) {
        super(response);

        if (this.response.containsKey((byte) 2)) {
            itemList = new ItemList(this.response.getBundle((byte) 2));
        }
    }

    /**
     * @return the itemList
     */
    public ItemList getItemList() {
        return itemList;
    }

    /**
     * @return the response
     */
    @Override
    public Bundle2 getResponse() {
        // The bundle is rebuilt only when response is null, starting from FilterData's bundle with
        // the ItemList's bundle placed back at field 2.
        if (response == null) {
            response = super.getResponse();
            if (itemList != null) {
                response.put((byte) 2, itemList.getResponse());
            }
        }

        return response;
    }
}
