package com.mirora.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.AppState;
import com.mirora.cache.ImageLoader;
import com.mirora.model.data.Bundle2;

import java.util.ArrayList;
import java.util.List;

/**
 * A merchant (商家). Keys: 0x70 id, 0x71 name, 0x72 logo, 0x73 web page, 0x74 tip, 0x75 type (1
 * opens the web page), 0x76 coupon text, 0x77 discount text. The city's merchants are fetched once
 * a start (DataQuery dty 15) and kept in a file; getShangjiaList is that list, and callers lock
 * it while they read it.
 */
public final class Shangjia extends ResponseParser {

    public static ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new Shangjia(response);
        }
    };

    private static final String FILE_NAME = "shangjia";

    private static final List<Shangjia> shangjiaList = new ArrayList<Shangjia>();

    private long id;
    private String name;
    private TKDrawable logoImage;
    private String url;
    private String tip;
    private long type;
    private String couponText;
    private String discountText;

    private Drawable logo;

    public Shangjia(Bundle2 response) {
        super(response);
        id = getLongValue((byte) 0x70);
        name = getStringValue((byte) 0x71);
        logoImage = (TKDrawable) getObjectValue((byte) 0x72, TKDrawable.FACTORY);
        url = getStringValue((byte) 0x73);
        tip = getStringValue((byte) 0x74);
        type = getLongValue((byte) 0x75);
        couponText = getStringValue((byte) 0x76);
        discountText = getStringValue((byte) 0x77);
    }

    /**
     * Asks the server for the city's merchants and stores them. It blocks, so it runs off the UI
     * thread; a failed request leaves the stored list as it was.
     */
    public static void init(Context context) {
        DataQuery dataQuery = new DataQuery(context);
        dataQuery.addParameter("dty", "15");
        dataQuery.addParameter("nf", "1f7071727374757677");
        dataQuery.setCityId(AppState.getCity().getId());
        dataQuery.query();
        FilterData response = dataQuery.getResponse();
        if (response instanceof ShangjiaSection && response.getResponseCode() == 200
                && ((ShangjiaSection) response).getContent() != null) {
            BundleFile.write(context, FILE_NAME, response.getResponse());
            setList(context, ((ShangjiaSection) response).getContent().getShangjias());
        }
    }

    /**
     * Reads the stored merchants into the list and their logos from the image cache.
     */
    public static void loadShangjiaList(Context context) {
        Bundle2 bundle = BundleFile.read(context, FILE_NAME);
        if (bundle != null) {
            ShangjiaList list = new ShangjiaSection(bundle).getContent();
            if (list != null) {
                setList(context, list.getShangjias());
            }
        }
    }

    private static void setList(Context context, List<Shangjia> list) {
        if (list != null) {
            for (Shangjia shangjia : list) {
                shangjia.loadLogo(context, null);
            }
        }
        synchronized (shangjiaList) {
            shangjiaList.clear();
            if (list != null) {
                shangjiaList.addAll(list);
            }
        }
    }

    public static List<Shangjia> getShangjiaList() {
        return shangjiaList;
    }

    /**
     * The merchant with this id, or null. Its logo is asked for again when it has none yet, and
     * callback runs once the logo arrives.
     */
    public static Shangjia getShangjia(long id, Context context, Runnable callback) {
        Shangjia found = null;
        synchronized (shangjiaList) {
            for (Shangjia shangjia : shangjiaList) {
                if (shangjia.id == id) {
                    found = shangjia;
                    break;
                }
            }
        }
        if (found != null && found.logo == null) {
            found.loadLogo(context, callback);
        }
        return found;
    }

    // Logos are shared by every page, so they load under the token that no page change cancels.
    private void loadLogo(Context context, Runnable callback) {
        if (logoImage != null) {
            logo = logoImage.loadDrawable(context, callback, ImageLoader.SUPER_VIEW_TOKEN);
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }

    public long getType() {
        return type;
    }

    public String getCouponText() {
        return couponText;
    }

    public String getDiscountText() {
        return discountText;
    }
}
