package com.mirora.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;
import com.mirora.util.ByteCodec;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据查询
 * <p>
 * Searches and lists by data type ("dty"): POIs and hotels, discover lists, comments, merchants,
 * radar messages, dishes, the filter config and the discover home. The filter config and the
 * discover config the answers carry are kept on disk and in the static caches below.
 */
public final class DataQuery extends ResponseData {

    /**
     * The discover data version of the last discover list (see DatabaseVersionBase); sent back
     * with discover list queries.
     */
    public static String discoverDatabaseVersion;

    /** Key (dty_subty_city) of the filter config in filterConfig; null before any is loaded. */
    private static String filterConfigKey;

    /** The filter config: the left group (key 33) and the area group pair (key 34). */
    private static FilterResponse filterConfig;

    /** Which city ids have which discover categories; null before it is loaded. */
    private static ItemListHolder discoverConfig;

    private static final String DISCOVER_CONFIG_FILE = "discoverConfig";

    private static final String DISCOVER_VERSION_FILE = "discoverDatabaseVersion";

    public DataQuery(Context context) {
        super(context, "s");
    }

    public DataQuery(DataQuery query) {
        super(query);
    }

    // ==================== Filters ====================

    /**
     * Loads the config kept for the data type, sub type and city into the static caches: the
     * discover config for "100", else the filter config. What is loaded already is kept.
     */
    public static void prepareCache(String dataType, String subType, int cityId) {
        if ("100".equals(dataType)) {
            synchronized (DataQuery.class) {
                if (discoverConfig == null) {
                    Bundle2 bundle = readBundle(DISCOVER_CONFIG_FILE);
                    if (bundle != null) {
                        discoverConfig = new DiscoverResponse(bundle).getCityConfig();
                    }
                }
                if (discoverDatabaseVersion == null) {
                    try {
                        discoverDatabaseVersion = new String(DialogUtil.readStream(new FileInputStream(
                                Preferences.getDataPath(true) + DISCOVER_VERSION_FILE)), Preferences.getEncoding());
                    } catch (IOException e) {
                    }
                }
            }
            return;
        }
        String key = dataType + "_" + subType + "_" + cityId;
        synchronized (DataQuery.class) {
            if (key.equals(filterConfigKey)) {
                return;
            }
            Bundle2 bundle = readBundle("filter_" + key);
            filterConfig = bundle != null ? new FilterResponse(bundle) : null;
            filterConfigKey = key;
        }
    }

    /**
     * Keeps the filter groups of an answer as the config of the data type, sub type and city.
     */
    private static void saveFilterConfig(String dataType, String subType, int cityId, FilterResponse answer) {
        Bundle2 bundle = new Bundle2();
        if (answer.getLeftGroup() != null) {
            bundle.put((byte) 33, answer.getLeftGroup().getResponse());
        }
        if (answer.getRightGroup() != null) {
            bundle.put((byte) 34, answer.getRightGroup().getResponse());
        }
        String key = dataType + "_" + subType + "_" + cityId;
        writeBundle("filter_" + key, bundle);
        synchronized (DataQuery.class) {
            filterConfig = new FilterResponse(bundle);
            filterConfigKey = key;
        }
    }

    /**
     * The option group of the loaded filter config (filter type 17), or null.
     */
    public static FilterGroupData getFilterGroup() {
        FilterResponse config = filterConfig;
        return config != null ? config.getLeftGroup() : null;
    }

    /**
     * The area group pair of the loaded filter config (filter types 18 and 19), or null.
     */
    public static FilterGroupPair getAreaFilterGroup() {
        FilterResponse config = filterConfig;
        return config != null ? config.getRightGroup() : null;
    }

    public static FilterNode buildFilterTree(Context context, List ids, String title, List options, byte type) {
        return buildFilterTree(context, ids, title, options, type, true);
    }

    /**
     * Builds a filter of the type: its children are the options whose ids follow the first entry
     * of ids, in that order. An option whose parent id names another of these options goes under
     * that one instead; parent id 0 means none. The options with the id given first are selected.
     * With addAll, each option with children gets a first child that stands for all of them.
     */
    public static FilterNode buildFilterTree(Context context, List ids, String title, List options, byte type, boolean addAll) {
        FilterNode root = new FilterNode();
        root.type = type;
        root.name = title;
        if (ids == null || ids.isEmpty() || options == null) {
            return root;
        }
        long selected = ((Long) ids.get(0)).longValue();
        List<FilterOption> kept = new ArrayList<FilterOption>();
        for (int i = 1; i < ids.size(); i++) {
            FilterOption option = findOption(options, ((Long) ids.get(i)).longValue());
            if (option != null) {
                kept.add(option);
            }
        }
        List<FilterNode> parents = new ArrayList<FilterNode>();
        for (FilterOption option : kept) {
            int parentId = option.getParentId();
            if (parentId == 0 || parentId == option.getId() || !kept.contains(findOption(options, parentId))) {
                FilterNode node = createNode(type, option, selected);
                root.children.add(node);
                parents.add(node);
            }
        }
        for (FilterOption option : kept) {
            for (FilterNode parent : parents) {
                if (parent.filter.getId() == option.getParentId() && parent.filter.getId() != option.getId()) {
                    parent.children.add(createNode(type, option, selected));
                }
            }
        }
        if (addAll) {
            for (FilterNode parent : parents) {
                if (!parent.children.isEmpty()) {
                    FilterOption all = parent.filter.copy();
                    all.setName(context.getString(R.string.option_text, parent.name));
                    parent.children.add(0, createNode(type, all, selected));
                }
            }
        }
        return root;
    }

    private static FilterOption findOption(List options, long id) {
        for (int i = 0; i < options.size(); i++) {
            FilterOption option = (FilterOption) options.get(i);
            if (option.getId() == id) {
                return option;
            }
        }
        return null;
    }

    private static FilterNode createNode(byte type, FilterOption option, long selected) {
        FilterNode node = new FilterNode();
        node.type = type;
        node.name = option.getName();
        node.filter = option;
        node.selected = option.getId() == selected;
        return node;
    }

    public static String buildFilterParameter(List filters) {
        return buildFilterParameter(filters, Byte.MIN_VALUE);
    }

    /**
     * The "flt" parameter: for each filter but those of excludedType, its type key, ':' and the
     * id of its selected option (0 when none is), the filters joined by ','. Byte.MIN_VALUE
     * excludes none.
     */
    public static String buildFilterParameter(List filters, byte excludedType) {
        StringBuilder builder = new StringBuilder();
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                FilterNode filter = (FilterNode) filters.get(i);
                if (filter.getType() == excludedType) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(Projection.toHexString(filter.getType())).append(':').append(getSelectedId(filter));
            }
        }
        return builder.toString();
    }

    // the last selected node wins, as in FilterListView.getSelectedValue
    private static int getSelectedId(FilterNode filter) {
        int id = 0;
        for (FilterNode parent : filter.getChildren()) {
            if (parent.isSelected()) {
                id = parent.getFilter().getId();
            }
            for (FilterNode child : parent.getChildren()) {
                if (child.isSelected()) {
                    id = child.getFilter().getId();
                }
            }
        }
        return id;
    }

    /**
     * The filters of the answer: for each of the lists 17, 18 and 19 it carries, a filter built
     * from that list's ids and the options of the answer's groups, or else of the filter config.
     * Null when the answer has no filters.
     */
    public final List<FilterNode> getFilterList() {
        if (!(response instanceof FilterResponse)) {
            return null;
        }
        FilterResponse answer = (FilterResponse) response;
        FilterGroupData group = answer.getLeftGroup() != null ? answer.getLeftGroup() : getFilterGroup();
        FilterGroupPair pair = answer.getRightGroup() != null ? answer.getRightGroup() : getAreaFilterGroup();
        List<FilterNode> filters = new ArrayList<FilterNode>();
        if (answer.getFirstList() != null && group != null) {
            filters.add(buildFilterTree(context, toIds(answer.getFirstList()), group.getTitle(), group.getOptions(), (byte) 17));
        }
        if (answer.getSecondList() != null && pair != null) {
            filters.add(buildFilterTree(context, toIds(answer.getSecondList()), pair.getTitle(), pair.getLeftOptions(), (byte) 18));
        }
        if (answer.getThirdList() != null && pair != null) {
            filters.add(buildFilterTree(context, toIds(answer.getThirdList()), pair.getTitle(), pair.getRightOptions(), (byte) 19));
        }
        return filters;
    }

    private static List<Long> toIds(List list) {
        List<Long> ids = new ArrayList<Long>();
        for (Object item : list) {
            ids.add(Long.valueOf(((IntValue) item).getValue()));
        }
        return ids;
    }

    /**
     * Sends the filter ("flt") of the given query, the one the discover lists share.
     */
    public final void setFilterQuery(DataQuery query) {
        if (query != null) {
            addParameter("flt", query.getParameter("flt"));
        }
    }

    // ==================== Discover ====================

    /**
     * The discover config: for each city (IdListEntry value) its category ids. Loaded from disk
     * on first use; null when no discover home answer was ever kept.
     */
    public static ItemListHolder getDiscoverConfig() {
        prepareCache("100", null, 0);
        return discoverConfig;
    }

    public static boolean isDiscoverSupported(int cityId) {
        ItemListHolder config = getDiscoverConfig();
        if (config != null) {
            List items = config.getItems();
            for (int i = 0; i < items.size(); i++) {
                IdListEntry entry = (IdListEntry) items.get(i);
                if (entry.getValue() == cityId && entry.getIds().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // ==================== Request ====================

    /**
     * Every query names its data type, or a "type" such as "subway".
     */
    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        if (!hasParameter("dty") && !hasParameter("type")) {
            throw new MapException("dty missing");
        }
    }

    /**
     * Discover lists send the discover data version they have.
     */
    @Override
    protected void fillParams() {
        super.fillParams();
        String dataType = getParameter("dty");
        if (discoverDatabaseVersion != null && ("2".equals(dataType) || "4".equals(dataType)
                || "13".equals(dataType) || "14".equals(dataType))) {
            addParameter("dbv", discoverDatabaseVersion);
        }
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        String dataType = getParameter("dty");
        String subType = getParameter("subty");
        if ("1".equals(dataType)) {
            FilterDetailResponse answer = new FilterDetailResponse(responseBundle);
            response = answer;
            if (answer.getLeftGroup() != null || answer.getRightGroup() != null) {
                saveFilterConfig(dataType, subType, cityId, answer);
            } else {
                prepareCache(dataType, subType, cityId);
            }
        } else if ("2".equals(dataType)) {
            response = new ThemeSection(responseBundle);
        } else if ("3".equals(dataType)) {
            response = new YingxunSection(responseBundle);
        } else if ("4".equals(dataType)) {
            response = new DianyingListResponse(responseBundle);
        } else if ("5".equals(dataType)) {
            response = new RecordWithId(responseBundle);
        } else if ("11".equals(dataType)) {
            response = new UserProfileResponse(responseBundle);
        } else if ("13".equals(dataType)) {
            response = new DishSection(responseBundle);
        } else if ("14".equals(dataType)) {
            response = new ZhanlanSection(responseBundle);
        } else if ("15".equals(dataType)) {
            response = new ShangjiaSection(responseBundle);
        } else if ("16".equals(dataType)) {
            response = new FilterSection(responseBundle);
        } else if ("18".equals(dataType)) {
            response = new PullMessage(responseBundle);
        } else if ("22".equals(dataType)) {
            response = new WrapperResponse(responseBundle);
        } else if ("23".equals(dataType)) {
            // The filter config of the POI search
            FilterResponse answer = new FilterResponse(responseBundle);
            response = answer;
            if (answer.getLeftGroup() != null || answer.getRightGroup() != null) {
                saveFilterConfig("1", "0", cityId, answer);
            }
        } else if ("24".equals(dataType)) {
            response = new SiftSection(responseBundle);
        } else if ("100".equals(dataType)) {
            DiscoverResponse answer = new DiscoverResponse(responseBundle);
            response = answer;
            if (responseBundle.containsKey(DiscoverResponse.FIELD_CITY_CONFIG)) {
                Bundle2 config = new Bundle2();
                config.put(DiscoverResponse.FIELD_CITY_CONFIG, responseBundle.getList(DiscoverResponse.FIELD_CITY_CONFIG));
                writeBundle(DISCOVER_CONFIG_FILE, config);
                synchronized (DataQuery.class) {
                    discoverConfig = answer.getCityConfig();
                }
            }
        }
    }

    // ==================== Files ====================

    private static Bundle2 readBundle(String name) {
        File file = new File(Preferences.getDataPath(true) + name);
        if (!file.exists()) {
            return null;
        }
        try {
            return (Bundle2) ByteCodec.decode(DialogUtil.readStream(new FileInputStream(file)));
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeBundle(String name, Bundle2 bundle) {
        try {
            DialogUtil.writeFile(Preferences.getDataPath(true) + name, ByteCodec.encode(bundle), true);
        } catch (IOException e) {
        }
    }

    /**
     * 发现首页的结果: the categories with their counts (key 2) and the discover config (key 3).
     */
    public static final class DiscoverResponse extends FilterData {

        static final byte FIELD_CATEGORY_LIST = 2;

        static final byte FIELD_CITY_CONFIG = 3;

        private DiscoverCategoryList categoryList;

        private ItemListHolder cityConfig;

        public DiscoverResponse(Bundle2 response) {
            super(response);
            if (this.response.containsKey(FIELD_CATEGORY_LIST)) {
                categoryList = new DiscoverCategoryList(this.response.getBundle(FIELD_CATEGORY_LIST));
            }
            if (this.response.containsKey(FIELD_CITY_CONFIG)) {
                cityConfig = new ItemListHolder();
                cityConfig.getItems().addAll(getList(FIELD_CITY_CONFIG, IdListEntry.FACTORY, new ArrayList()));
            }
        }

        public final DiscoverCategoryList getCategoryList() {
            return categoryList;
        }

        /**
         * Null when the answer carries no config.
         */
        public final ItemListHolder getCityConfig() {
            return cityConfig;
        }

        /**
         * The categories of the discover home; key 1 holds their list.
         */
        public static final class DiscoverCategoryList extends ResponseParser {

            private List list;

            public DiscoverCategoryList(Bundle2 response) {
                super(response);
                list = getList((byte) 1, new DiscoverCategoryFactory());
            }

            public final List getList() {
                return list;
            }

            /**
             * One discover category ("2" group buy, "4" films, "13" shows, "14" exhibitions) and
             * its data: total count (key 2), new count (key 3), recommended count (key 4) and icon
             * (key 5). Its type comes from key 1.
             */
            public static final class DiscoverCategory extends ResponseParser implements Parcelable {

                public static final Parcelable.Creator CREATOR = new DiscoverCategoryCreator();

                private long type;

                public DiscoverCategory(long type) {
                    super(new Bundle2());
                    this.type = type;
                }

                public DiscoverCategory(Bundle2 response) {
                    super(response);
                    this.type = getLongValue((byte) 1);
                }

                DiscoverCategory(Parcel source) {
                    this.type = source.readLong();
                    Bundle2 data = null;
                    try {
                        data = (Bundle2) ByteCodec.decode(source.createByteArray());
                    } catch (IOException e) {
                    }
                    setData(data != null ? data : new Bundle2());
                }

                /**
                 * The data type ("dty") of the category.
                 */
                public final String getType() {
                    return String.valueOf(type);
                }

                public final Bundle2 getData() {
                    return response;
                }

                public final void setData(Bundle2 data) {
                    setResponse(data, false);
                }

                public final long getTotalCount() {
                    return getLongValue((byte) 2);
                }

                public final long getNewCount() {
                    return getLongValue((byte) 3);
                }

                public final long getRecommendCount() {
                    return getLongValue((byte) 4);
                }

                public final TKDrawable getIcon() {
                    return (TKDrawable) getObjectValue((byte) 5, TKDrawable.FACTORY);
                }

                /**
                 * Categories of the same type are equal.
                 */
                @Override
                public final boolean equals(Object obj) {
                    return obj instanceof DiscoverCategory && ((DiscoverCategory) obj).type == type;
                }

                @Override
                public final int hashCode() {
                    return (int) type;
                }

                @Override
                public final int describeContents() {
                    return 0;
                }

                @Override
                public final void writeToParcel(Parcel dest, int flags) {
                    dest.writeLong(type);
                    byte[] data = null;
                    try {
                        data = ByteCodec.encode(response);
                    } catch (IOException e) {
                    }
                    dest.writeByteArray(data);
                }
            }
        }
    }
}
