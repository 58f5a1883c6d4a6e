/*
 * Discover request of type "d". checkRequestParameters validates the parameter set for each op
 * code: r, c, u, d and the encoded up/down JSON ops. translateResponse wraps the parsed bundle in
 * a typed response chosen by op and data type. createTestResponse builds a matching local bundle
 * in place of a server reply. After a query the cache is updated, and the URL comes from the
 * discover format filled with the host. For up/down ops, the listed ids leave their waiting state
 * in the comment store or dish cache only once the server answers 200.
 */
package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.model.data.Bundle2;
import com.mirora.model.debug.ActivityHelper;
import com.mirora.model.debug.DiscoverTestData;
import com.mirora.model.debug.PoiTestData;
import com.mirora.util.DialogUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 发现请求
 */
public final class DiscoverRequest extends ResponseData {

    /**
     * Passes the request type "d" to ResponseData.
     */
    public DiscoverRequest(Context context) {

        super(context, "d");
    }

    public DiscoverRequest(ResponseData data) {
        super(data);
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        // Both codes are read up front. The op must be present, because the last branches call
        // startsWith on it.
        String dataTypeCode = getParameter("dty");
        String operationCode = getParameter("op");
        final String DATA_TYPE_CODE = "dty";
        final String OPERATION_CODE = "op";
        // For op r, only data type 1 is validated; other data types pass with no check.
        if ("r".equals(operationCode)) {
            if ("1".equals(dataTypeCode)) {
                final String DATA_ID = "dataid";
                final String NEED_FIELD = "nf";
                final String SUB_DATA_TYPE_CODE = "subty";
                // Sub type 1 lists the check-in, check-out and star fields in the same merged
                // array as the base fields. Other sub types pass pic as a separate second array.
                if ("1".equals(getParameter(SUB_DATA_TYPE_CODE))) { // 酒店
                    final String CHECKIN_TIME = "checkin";
                    final String CHECKOUT_TIME = "checkout";
                    final String HOTEL_STARS = "hs";
                    checkParameters(DialogUtil.mergeArrays(new String[] {DATA_TYPE_CODE, OPERATION_CODE}, new String[] {NEED_FIELD, DATA_ID, SUB_DATA_TYPE_CODE}, new String[] {CHECKIN_TIME, CHECKOUT_TIME, HOTEL_STARS}));
                } else {
                    final String IMAGE_STRATEGY_CODE = "pic";
                    checkParameters(DialogUtil.mergeArrays(new String[][] {
                            {DATA_TYPE_CODE, OPERATION_CODE}
                            , {NEED_FIELD, DATA_ID, SUB_DATA_TYPE_CODE}
                    }), new String[] {IMAGE_STRATEGY_CODE});
                }
            }
        } else if ("c".equals(operationCode)) {
            // Op c lists entity with the base fields and passes flag separately, like the pic case
            // above.
            final String CHECKIN_INFO = "entity";
            final String FLAG = "flag";
            checkParameters(DialogUtil.mergeArrays(new String[][] {
                    {DATA_TYPE_CODE, OPERATION_CODE}
                    , {CHECKIN_INFO}
            }), new String[] {FLAG});
        } else if ("u".equals(operationCode)) {
            // Ops u and d pass a single merged array, with no second array.
            final String COMMENT_CONTENT = "entity";
            final String DATA_ID = "dataid";
            checkParameters(DialogUtil.mergeArrays(new String[][] {
                    {DATA_TYPE_CODE, OPERATION_CODE}
                    , {DATA_ID, COMMENT_CONTENT}
            }));
        } else if ("d".equals(operationCode)) {
            final String DATA_ID = "dataid";
            checkParameters(DialogUtil.mergeArrays(new String[][] {
                    {DATA_TYPE_CODE, OPERATION_CODE}
                    , {DATA_ID}
            }));
        } else if (operationCode.startsWith(URLEncoder.encode("json{\"up\":["))
                || operationCode.startsWith(URLEncoder.encode("json{\"down\":["))) {
            return;// 特殊处理的类型，直接返回
        } else {
            // Any other op, including an unencoded up/down value, ends the check with
            // MapException.
            throw new MapException("operationCode invalid.");
        }
    }

    @Override
    protected void translateResponse(byte[] b) {
        // The superclass parses the bytes into responseBundle first, and every branch below wraps
        // that bundle.
        super.translateResponse(b);

        String dataTypeCode = getParameter("dty");
        String operationCode = getParameter("op");

        // An op and data type pair with no matching branch assigns nothing here, so response stays
        // as the superclass left it.
        if ("r".equals(operationCode)) {
            if ("1".equals(dataTypeCode)) {
                // Data type 1 becomes a Poi through ElResponse. Below, 11 becomes a Comment
                // record, 2 a PoiInfo2, 21 a time and message, and 22 a PoiInfo product.
                response = new ElResponse(responseBundle);
            } else if ("11".equals(dataTypeCode)) {
                response = new ZRecordResponse(responseBundle);
            } else if ("2".equals(dataTypeCode)) {
                response = new GbResponse(responseBundle);
            } else if ("16".equals(dataTypeCode)) {// 彩屏(CwResponse)
                response = new CwResponse(responseBundle);
            } else if ("4".equals(dataTypeCode)) {// 电影(DianyingResponse)
                response = new DianyingResponse(responseBundle);
            } else if ("3".equals(dataTypeCode)) {// 影讯(YingxunResponse)
                response = new YingxunResponse(responseBundle);
            } else if ("13".equals(dataTypeCode)) {// 演出(YanchuResponse)
                response = new YanchuResponse(responseBundle);
            } else if ("14".equals(dataTypeCode)) {// 展览(ZhanlanResponse)
                response = new ZhanlanResponse(responseBundle);
            } else if ("21".equals(dataTypeCode)) {
                response = new TimedResponse(responseBundle);
            }else if ("22".equals(dataTypeCode)) {
                response = new ProductResponse(responseBundle);
            }
        } else if ("c".equals(operationCode)) {
            // Op c maps data type 11 to the check-in result and 8 to a short text.
            if("11".equals(dataTypeCode)){
                response = new CheckinInfo(responseBundle);
            } else if ("8".equals(dataTypeCode)) {
                response = new ShortTextResponse(responseBundle);                
            }
        } else if ("u".equals(operationCode)) {
            // Op u has a typed response only for data type 11; op d has none.
            if ("11".equals(dataTypeCode)) {
                response = new ContentResponse(responseBundle);
            }
        } else if (operationCode.startsWith(URLEncoder.encode("json{\"up\":["))
                || operationCode.startsWith(URLEncoder.encode("json{\"down\":["))) {
            // Up/down ops carry a list of ids inside the op value. The ids leave the store's waiting
            // state only after the server answers.
            if ("11".equals(dataTypeCode)) {
                // Only the base FilterData fields are needed here, enough to read the status code.
                response = new FilterData(responseBundle);
                // A non-200 status returns first, so the ids stay waiting and are sent again
                // later.
                if (response.getResponseCode() != 200) {
                    return;
                }
                // The op is stored URL-encoded, as the startsWith checks show, so decoding
                // restores the JSON text.
                String tempUrl = URLDecoder.decode(operationCode);
                // 去掉 json 前缀和结尾，只留下 id 列表
                String contentString = tempUrl.substring(12, tempUrl.length() - 3);
                // Example: json{"up":["a","b"]} loses 12 leading characters (the 11-character
                // prefix plus the opening quote) and the 3 trailing characters "]}, leaving a","b.
                // That splits on "," into a and b.
                String[] upIdList = contentString.split("\",\"");
                // The server has the marks, so data type 11 ids leave the waiting state 0.
                Comment.getStore().deleteCaches(context, upIdList, 0);
            } else if ("24".equals(dataTypeCode)) {
                // For data type 24, the prefix length depends on direction, which is taken from
                // the local mark parameter rather than from the op text.
                response = new FilterData(responseBundle);
                if (response.getResponseCode() != 200) {
                    return;
                }
                String tempUrl = URLDecoder.decode(operationCode);
                // Any mark other than "OFF", including no mark at all, counts as up.
                boolean isUp = !"OFF".equals(getLocalParameter("LOCAL_PARAMETER_MARK"));
                String contentString = null;
                // Example: down with json{"down":["7"]} cuts 13+1 leading and 3 trailing
                // characters, leaving 7.
                contentString = tempUrl.substring((isUp ? "json{\"up\":[" : "json{\"down\":[").length() + 1, tempUrl.length() - 3);
                String[] upIdList = contentString.split("\",\"");
                // Sent up ids leave the waiting state 0, down ids the waiting state 2.
                DishData.getCache().deleteCaches(context, upIdList, isUp ? 0 : 2);
            }
        }
    }

    @Override
    protected void afterQuery() {
        // updateCache runs only after the superclass's post-query work.
        super.afterQuery();

        updateCache();
    }

    @Override
    protected void setupUrl() {
        // The superclass sets up first. The discover URL is then built by filling the Preferences
        // format with the host and handed to HomeData.setUrl.
        super.setupUrl();

        String url = String.format(Preferences.getDiscoverUrlFormat(),
                Preferences.getHost());
        HomeData.setUrl(url);
    }

    @Override
    protected void createTestResponse() {
        // The superclass prepares first. Each branch below then replaces responseBundle with a
        // locally built bundle for the op and data type.
        super.createTestResponse();

        String dataTypeCode = getParameter("dty");
        // operationCode stays null when there is no op parameter. In that case nothing below runs
        // and responseBundle keeps the superclass's value.
        String operationCode = null;

        if (hasParameter("op")) {
            operationCode = getParameter("op");
            // The c, r and u/JSON blocks are separate ifs, but any one op matches at most one of
            // them.
            if ("c".equals(operationCode)) {
                if ("8".equals(dataTypeCode)) {
                    Bundle2 bundle = new Bundle2();
                    // fillBaseResponse adds the shared base fields before the branch adds its own
                    // keys.
                    ActivityHelper.fillBaseResponse(bundle);
                    final byte FIELD_URL = 2;
                    final String URL = "http://www.mapservice.example";
                    bundle.put(FIELD_URL, URL);
                    this.responseBundle = bundle;
                } else if ("11".equals(dataTypeCode)) {
                    Bundle2 bundle = new Bundle2();
                    ActivityHelper.fillBaseResponse(bundle);
                    
                    // Puts string placeholders at keys 4 and 3, which CheckinInfo reads as the
                    // checkout name and the session name.
                    final byte FIELD_UID = 4;
                    final String UID = "FIELD_UID";
                    bundle.put(FIELD_UID, UID);
           
                    final byte TIME_STAMP = 3;
                    final String TIMESTAMP = "FIELD_TIME_STAMP";
                    bundle.put(TIME_STAMP, TIMESTAMP);
                    
                    this.responseBundle = bundle;
                }
            }
            if ("r".equals(operationCode)) {
                if ("1".equals(dataTypeCode)) {
                    String subTypeCode = getParameter("subty");
                    // Sub type 0 uses a ready POI response, and 1 puts a hotel POI list from
                    // PoiTestData at key 2. Other sub types set nothing.
                    if ("0".equals(subTypeCode)) {
                        this.responseBundle = DiscoverTestData.createPoiResponse();
                    } else if ("1".equals(subTypeCode)) {
                        Bundle2 bundle = new Bundle2();
                        ActivityHelper.fillBaseResponse(bundle);
                        final byte FIELD_LIST = 2;
                        bundle.put(FIELD_LIST, PoiTestData.createPoiList("HotelPOI", 1));
                        this.responseBundle = bundle;
                    }
                } else if ("2".equals(dataTypeCode)) {
                    this.responseBundle = DiscoverTestData.createPoiInfo2Response(context);
                } else if ("16".equals(dataTypeCode)) {// 彩屏(CwResponse)
                    this.responseBundle = DiscoverTestData.createPlaceInfoResponse();
                } else if ("4".equals(dataTypeCode)) {// 电影(DianyingResponse)
                    this.responseBundle = DiscoverTestData.createDianyingResponse();
                } else if ("3".equals(dataTypeCode)) {// 影讯(YingxunResponse)
                    this.responseBundle = DiscoverTestData.createYingxunResponse();
                } else if ("13".equals(dataTypeCode)) {// 演出(YanchuResponse)
                    this.responseBundle = DiscoverTestData.createYanchuResponse();
                } else if ("14".equals(dataTypeCode)) {// 展览(ZhanlanResponse)
                    this.responseBundle = DiscoverTestData.createZhanlanResponse();
                } else if ("11".equals(dataTypeCode)) {
                    this.responseBundle = DiscoverTestData.createCommentResponse();
                } else if ("21".equals(dataTypeCode)) {
                    Bundle2 bundle = new Bundle2();
                    ActivityHelper.fillBaseResponse(bundle);
                    // Data type 21 gets time 0 at key 3 and a string at key 4, the keys
                    // TimedResponse reads as time and message.
                    final long default_i = 0;
                    final byte num_i = 3;
                    bundle.put(num_i, default_i);
                    final byte report_cause_i = 4;
                    final String report_cause = "http://www.mapservice.example";
                    bundle.put(report_cause_i, report_cause);
                    this.responseBundle = bundle;
                }else if ("22".equals(dataTypeCode)) {
                    Bundle2 bundle = new Bundle2();
                    ActivityHelper.fillBaseResponse(bundle);
                    // Data type 22 nests a product bundle at key 2. Its keys 0 to 9 and 16 are the
                    // ones PoiInfo.setResponse reads: id, name, picture URL, timestamp, detail,
                    // large picture URL, address, main, small and hint URLs, and remark.
                    Bundle2 product = new Bundle2();
                    byte product_id_i = 0;
                    final String product_id = "FIELD_UID";
                    product.put(product_id_i, product_id);
                    byte name_i = 1;
                    final String name = "FIELD_DESCRIPTION";
                    product.put(name_i, name);
                    final byte picture_i = 2;
                    final String picture = "http://www.mapservice.example/wp-content/themes/default/images/logo.jpg";
                    product.put(picture_i, picture);
                    final byte timestamp_i = 3;
                    final long timestamp = 123;
                    product.put(timestamp_i, timestamp);
                    final byte detail_i = 4;
                    final String detail = "FIELD_LIST_NAME";
                    product.put(detail_i, detail);
                    final byte pictureLarge_i = 5;
                    final String pictureLarge = "http://www.mapservice.example/wp-content/themes/default/images/logo.jpg";
                    product.put(pictureLarge_i, pictureLarge);
                    final byte address_i = 6;
                    final String address = "FIELD_DETAIL,FIELD_DETAIL,FIELD_DETAIL";
                    product.put(address_i, address);
                    final byte main_i = 7;
                    final String main = "http://www.mapservice.example/wp-content/themes/default/images/logo.jpg";
                    product.put(main_i, main);
                    final byte small_i = 8;
                    final String small = "http://www.mapservice.example/wp-content/themes/default/images/logo.jpg";
                    product.put(small_i, small);
                    final byte hint_i = 9;
                    final String hint = "FIELD_HINT_PIC";
                    product.put(hint_i, hint);
                    final byte remark_i = 16;
                    final String remark = "FIELD_REMARK";
                    product.put(remark_i, remark);
                    final byte product_list_i = 2;
                    bundle.put(product_list_i, product);
                    this.responseBundle = bundle;
                }
            }   
            if ("u".equals(operationCode)) {
                if ("11".equals(dataTypeCode)) {
                    // Data types 11 and 24 share the same update bundle.
                    this.responseBundle = DiscoverTestData.createUpdateResponse();
                } else if ("24".equals(dataTypeCode)) {
                    this.responseBundle = DiscoverTestData.createUpdateResponse();
                }
            } else if (operationCode.startsWith(URLEncoder.encode("json{\"up\":["))
                    || operationCode.startsWith(URLEncoder.encode("json{\"down\":["))) {
                // For up/down ops only data type 11 gets a local reply; other types keep the
                // superclass's bundle.
                if ("11".equals(dataTypeCode)) {
                    this.responseBundle = ActivityHelper.fillBaseResponse(new Bundle2());
                }
            }
        }
    }
}
