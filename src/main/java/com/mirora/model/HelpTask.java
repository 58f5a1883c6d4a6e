/*
 * Request for the help endpoint. It needs no parameters, so its check is empty.
 */
package com.mirora.model;

import android.content.Context;

/**
 * @category 帮助页接口
 * 
 */
public final class HelpTask extends ResponseData {


    public HelpTask(Context context) {
        super(context, "help");
    }
    
    @Override
    protected final void checkRequestParameters() {
        
    }
    
}
