package com.mirora.model;

import android.content.Context;

import com.app.AppState;
import com.mirora.model.data.Bundle2;

import java.util.ArrayList;
import java.util.List;

/**
 * A hotel booking vendor. Keys: 0 id, 1 name, 2 service telephone, 3 web link, 4 detail text.
 * The vendor list is fetched once a start (DataQuery dty 6, answered as a ResultSection) and kept
 * in a file for the next start.
 */
public final class HotelVendor extends ResponseParser {

    public static ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new HotelVendor(response);
        }
    };

    private static final String FILE_NAME = "hotel_vendor";

    private static List<HotelVendor> vendors = null;

    private long id;
    private String name;
    private String serviceTel;
    private String link;
    private String detail;

    public HotelVendor(Bundle2 response) {
        super(response);
        id = getLongValue((byte) 0);
        name = getStringValue((byte) 1);
        serviceTel = getStringValue((byte) 2);
        link = getStringValue((byte) 3);
        detail = getStringValue((byte) 4);
    }

    /**
     * Asks the server for the vendor list and stores it. It blocks, so it runs off the UI thread;
     * a failed request leaves the stored list as it was.
     */
    public static void init(Context context) {
        DataQuery dataQuery = new DataQuery(context);
        dataQuery.addParameter("dty", "6");
        dataQuery.setCityId(AppState.getCity().getId());
        dataQuery.query();
        FilterData response = dataQuery.getResponse();
        if (response instanceof ResultSection && response.getResponseCode() == 200
                && ((ResultSection) response).getContent() != null) {
            BundleFile.write(context, FILE_NAME, response.getResponse());
            setVendors(((ResultSection) response).getContent().getVendors());
        }
    }

    private static synchronized void setVendors(List<HotelVendor> list) {
        vendors = list != null ? list : new ArrayList<HotelVendor>();
    }

    /**
     * Looks the vendor up in the list, reading the stored list first if none is loaded yet.
     * Returns null for an unknown id.
     */
    public static synchronized HotelVendor getVendorById(long id, Context context) {
        if (vendors == null) {
            Bundle2 bundle = BundleFile.read(context, FILE_NAME);
            VendorList list = null;
            if (bundle != null) {
                list = new ResultSection(bundle).getContent();
            }
            setVendors(list != null ? list.getVendors() : null);
        }
        for (HotelVendor vendor : vendors) {
            if (vendor.id == id) {
                return vendor;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getLink() {
        return link;
    }

    public String getDetail() {
        return detail;
    }
}
