/*
 * FilterData response that moves its inner content to a new key before parsing it as a
 * FilterResponse.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class SearchSection extends FilterData {
    private FilterResponse content;

    public SearchSection(Bundle2 r, byte typeCode){
        super(r);
        if(response.containsKey((byte) 2)) {
            Bundle2 innerBundle = response.getBundle((byte) 2);
            if(innerBundle.containsKey((byte) 0)) {
                // 把键0下的数据移到typeCode键下
                Bundle2 c =  innerBundle.getBundle((byte) 0);
                innerBundle.remove((byte) 0);
                innerBundle.put(typeCode, c);
                content = new FilterResponse(innerBundle);
            }
        }
    }
    
    public final FilterResponse getContent() {
        return content;
    }

}
