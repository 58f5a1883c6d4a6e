/*
 * Parses a dish list from key 1 and a JSON string from key 2 into a two-level category tree. Each
 * top-level JSON object becomes a SiftCategory with id and name, whose children are SiftCategory
 * entries carrying their dish ids.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SiftListData extends ResponseParser {
    private List<SiftCategory> sifts;
    /**
     * Initialized after super(r) has stored the bundle, before the constructor body runs.
     */
    private List<DishData> dishes = getList((byte) 1, DishData.FACTORY);

    public SiftListData(Bundle2 r) {
        super(r);
        
        String s = getStringValue((byte) 2);
        // Without key 2 text, sifts stays null rather than empty.
        if (s != null) {
            sifts = new ArrayList<SiftCategory>();
            try {
                JSONArray jsonobj = new JSONArray(s);
                JSONObject obj;
                int size = jsonobj.length();
                for (int i = 0; i < size; i++) {
                    obj = (JSONObject)jsonobj.get(i);
                    SiftCategory sift = new SiftCategory();
                    sift.id = obj.getInt("sift_id");
                    sift.name = obj.getString("sift_name");
                    // getJSONArray throws JSONException when the key is missing or not an array,
                    // which ends parsing here.
                    JSONArray children = obj.getJSONArray("classsfication_list");
                    List<SiftCategory> classifications = new ArrayList<SiftCategory>();
                    if (children != null) {
                        // An empty child array leaves sift.children null rather than an empty
                        // list.
                        if (children.length() > 0) {
                            int size2 = children.length();
                            for (int j = 0; j < size2; j++) {
                                JSONObject obj2 = (JSONObject)children.get(j);
                                SiftCategory sub = new SiftCategory();
                                sub.id = obj2.getInt("classfication_id");
                                sub.name = obj2.getString("classfication_name");
                                JSONArray dishes = obj2.getJSONArray("dishes_list");
                                if (dishes != null) {
                                    // Likewise an empty dishes_list leaves dishIds null.
                                    if (dishes.length() > 0) {
                                        int size3 = dishes.length();
                                        List<Long> ids = new ArrayList<Long>();
                                        for (int k = 0; k < size3; k++) {
                                            ids.add(dishes.getLong(k));
                                        }
                                        sub.dishIds = ids;
                                    }
                                }
                                classifications.add(sub);
                            }
                            sift.children = classifications;
                        }
                    }
                    // A category is added only after all its children parse, so after a
                    // JSONException sifts holds the categories completed before the failing one.
                    sifts.add(sift);
                }
            } catch (JSONException e) {
                // 数据格式错误时保留已解析的部分
            }
        }
    }
    
    public final List<DishData> getDishes() {
        return dishes;
    }
    
    public final List<SiftCategory> getSifts() {
        return sifts;
    }
    
    
}
