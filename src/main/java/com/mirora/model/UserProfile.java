/*
 * Profile record whose city list at field 2 holds Comment objects built by Comment.defaultOrder.
 * The list and the response bundle are kept in step when the list is replaced or the bundle is
 * rebuilt.
 */
package com.mirora.model;

import android.text.TextUtils;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.Iterator;
import java.util.List;

public final class UserProfile extends BaseRecord {
    
    private List cityList;

    public UserProfile(Bundle2 response) {
        super(response);

        cityList = getList((byte) 2, Comment.defaultOrder);
        // Overrides the timestamp that BaseRecord read, so a new profile starts at 0;
        // markLoggedOut sets it to 1.
        timestamp = 0;
    }

    public void markLoggedOut() {
        timestamp = 1;
    }

    /**
     * Replaces the list and writes each entry's bundle into field 2 of the existing response. A
     * null list writes an empty DataList. The response must already be non-null here.
     */
    public void setCityList(List cityList) {
        this.cityList = cityList;

        DataList list = new DataList();
        if (this.cityList != null) {
            Iterator iterator = cityList.iterator();
            while (iterator.hasNext()) {
                Comment citySetting = (Comment) iterator.next();
                list.add(citySetting.getResponse());
            }
        }

        response.put((byte) 2, list);
    }

    public List getCityList() {
        return cityList;
    }

    /**
     * @return the response
     */
    @Override
    public Bundle2 getResponse() {
        // The bundle is rebuilt only when response is null. The title is written only if it is
        // non-empty.
        if (response == null) {
            response = new Bundle2();

            if (cityList != null) {
                DataList list = new DataList();
                Iterator iterator = cityList.iterator();
                while (iterator.hasNext()) {
                    Comment citySetting = (Comment) iterator.next();
                    list.add(citySetting.getResponse());
                }
                response.put((byte) 2, list);
            }

            if (!TextUtils.isEmpty(title)) {
                response.put((byte) 3, title);
            }
        }

        return response;
    }
}
