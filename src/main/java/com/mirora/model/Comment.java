/*
 * Holds one comment record both as typed fields and as a Bundle2 keyed by byte tags, and keeps the
 * two in step from either side. setResponse reads every field from a bundle, either resetting
 * missing tags to defaults or keeping current values. getResponse lazily rebuilds a bundle from
 * the fields, writing only non-default values. After parsing, the shared store from getStore
 * decides the checked flag and may bump counter. createDetail maps selected fields onto a cached
 * Poi, and ownerMatch compares a comment with the signed-in user or session held in AppState.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.android.app.TKApplication;
import com.mirora.model.data.Bundle2;

import java.util.Comparator;

/**
 * Comment record kept both as typed fields and as a Bundle2 keyed by byte tags; each setter writes
 * through to the Bundle2 so the two stay in step.
 */
public final class Comment extends StoreItem {
	
	/**
	 * Created on the first getStore call and reused by every Comment afterwards.
	 */
	private static CommendStore cachedStore = null;

	public static Comparator sortByName = new CommentNameComparator();
	public static Comparator sortByDistance = new CommentDistanceComparator();
	public static Comparator sortByRating = new CommentRatingComparator();
	public static ResponseFactory defaultOrder = new CommentResponseFactory();
	
	private String commendId;
	private String name;
	private String address;
	private String phone;
	/**
	 * These initial values (6, 0, 3, -1) must match the clear-mode defaults in setResponse and the
	 * omission checks in getResponse, or a round trip through a bundle would change values.
	 */
	private long type = 6L;
	private String poiId;
	private long weight = 0;
	private long rank = 3;
	private long score = 3;
	private long rating = 3;
	private String tag;
	private long visits = 3;
	private long level = 3;
	private String url;
	private long startTime;
	private long endTime;
	private String imageUrl;
	private long timestamp = -1;
	private String numericCode;
	private String category;
	private String owner;
	private String extra;
	private long counter = 0;
	private boolean checked = false;
	
	/**
	 * Built once by createDetail and then returned as is, so later field changes are not reflected
	 * in it.
	 */
	private Poi cachedPoi;

	public Comment() {
	}
	
	/**
	 * Parses in clear mode, so any tag absent from the bundle takes its default rather than a
	 * current field value.
	 */
	public Comment(Bundle2 response) {
		super(response);
		setResponse(response, true);
	}
	
	/**
	 * getResponse first builds a bundle from the fields if none is held, so this put lands on a
	 * bundle that already mirrors the other fields.
	 */
	public final void setName(String string) {
		this.name = string;
		getResponse().put((byte)1, name);
	}
	
	public final void setAddress(String string) {
		this.address = string;
		getResponse().put((byte)2, address);
	}

	public final void setPhone(String string) {
		this.phone = string;
		getResponse().put((byte)3, phone);
	}

	public final void setType(long value) {
		this.type = value;
		getResponse().put((byte)4, type);
	}

	public final void setRank(long value) {
		this.rank = value;
		getResponse().put((byte)8, rank);
	}

	public final void setScore(long value) {
		this.score = value;
		getResponse().put((byte)9, score);
	}

	public final void setWeight(long value) {
		this.weight = value;
		getResponse().put((byte)7, weight);
	}

	public final void setRating(long value) {
		this.rating = value;
		getResponse().put((byte)10, rating);
	}

	/**
	 * An empty or null tag removes key 11 instead of storing it, so a later clear-mode parse reads
	 * null back.
	 */
	public final void setTag(String string) {
		this.tag = string;
		if (TextUtils.isEmpty(tag)) {
			getResponse().remove((byte)11);
		} else {
			getResponse().put((byte)11, tag);
		}
	}

	public final void setVisits(long value) {
		this.visits = value;
		getResponse().put((byte)12, visits);
	}

	public final void setLevel(long value) {
		this.level = value;
		getResponse().put((byte)13, level);
	}

	public final void setUrl(String string) {
		this.url = string;
		if (TextUtils.isEmpty(url)) {
			getResponse().remove((byte)14);
		} else {
			getResponse().put((byte)14, url);
		}
	}
	
	public final void setCommendId(String string) {
		this.commendId = string;
		getResponse().put((byte)0, commendId);
	}

	public final void setTimestamp(long value) {
		this.timestamp = value;
		getResponse().put((byte)18, timestamp);
	}
	
	public final void setOwner(String owner) {
		this.owner = owner;
		getResponse().put((byte)21, this.owner);
	}
	
	public final void setCounter(long value) {
		this.counter = value;
		getResponse().put((byte)32, counter);
	}
	
	/**
	 * Only sets the flag: unlike markChecked it leaves counter alone and writes nothing to the
	 * bundle, and the next setResponse recomputes checked from the store.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Lazily creates the single CommendStore named "commend" with "11" as its second argument,
	 * then returns that same instance on later calls.
	 */
	public static CommendStore getStore() {
		if (cachedStore == null) {
			cachedStore = new CommendStore("commend", "11");
		}
		return cachedStore;
	}

	public long getCounter() {
		return counter;
	}

	public String getCommendId() {
		return commendId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public long getType() {
		return type;
	}

	public long getWeight() {
		return weight;
	}

	public long getRank() {
		return rank;
	}

	public long getScore() {
		return score;
	}

	public long getRating() {
		return rating;
	}

	public String getTag() {
		return tag;
	}

	public long getVisits() {
		return visits;
	}

	public long getLevel() {
		return level;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getNumericCode() {
		return numericCode;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Needs a non-null poi and a current city in AppState; the query carries the poi's uuid plus
	 * fixed "dty" and "ref" values, and setup receives the city id, -1 twice and the poi.
	 */
	public static DataQuery buildQuery(Context context, Poi poi) {
		DataQuery dataQuery = new DataQuery(context);
		dataQuery.addParameter("dty", "11");
		dataQuery.addParameter("poiid", poi.getUuid());
		dataQuery.addParameter("ref", "POI");
        dataQuery.setup(AppState.getCity().getId(), -1, -1, null, false, false, poi);
		return dataQuery;
	}
	
	/**
	 * 判断owner是否与当前登录的owner或者sessionid匹配<br>
	 * 使用同一个userId或者未登录使用同一个sessionId的情况视为同一个owner<br>
	 * @param comment
	 * @return 0不匹配；1与当前登录的owner匹配；2与当前sessionId匹配
	 */
	public static long ownerMatch(Comment comment) {
		
		long result = 0;
		if (comment == null) {
			return result;
		}
		String sessionId = AppState.sessionId;
		UserAccount userAccount = AppState.userSettings;
		// A missing account counts as signed out, the same as an account whose id is -1.
		long userId = userAccount != null ? userAccount.getUserId() : -1;
		
		// The user id is compared with the value under key 18, the timestamp field. For example,
		// userId 42 and timestamp 42 give 1, while a signed-out user with timestamp -1 and owner
		// equal to the session id gives 2.
		if (userId != -1 && comment.timestamp == userId) {
			result = 1;
		} else if (userId == -1 && comment.timestamp == -1
				&& sessionId != null
				&& sessionId.equals(comment.owner)) {
			result = 2;
		} else {
			result = 0;
		}
		
		return result;
	}
	
	@Override
	public final Object clone() {
		return copy();
	}

	/**
	 * Re-parses from the current Bundle2, so unsaved field edits are kept. Returns null if parsing
	 * throws MapException.
	 */
	public Comment copy() {
		try {
			// keeps the catch clause for the checked exception valid
			if (false) {
				throw (MapException) null;
			}
			return new Comment(getResponse());
		} catch (MapException e) {
			return null;
		}
	}
	
	/**
	 * Returns true if the given <code>Comment</code> instance represents
	 * the same identity.
	 * 
	 * @param part
	 *            Object to compare against
	 */
	@Override
	public boolean equals(Object part) {
		if (part == null) {
			return false;
		}
		if (part instanceof Comment) {
			Comment another = (Comment) part;
			// Ids match when they are equal or both null: "a" and "a" are equal, null and "a" are
			// not, and two null ids are equal. This agrees with hashCode, which uses 0 for a null
			// id.
			return ((another.commendId == null || another.commendId
					.equals(commendId)) &&  (another.commendId != null
					|| another.commendId == commendId) );
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return commendId != null ? commendId.hashCode() : 0;
	}

	@Override
	public void setResponse(Bundle2 response, boolean clear) {
		// Merge mode (clear false) keeps current field values for tags missing from the bundle,
		// while clear mode falls back to the same defaults the fields start with.
		super.setResponse(response, clear);

		this.commendId = getString((byte) 0,
				clear ? null : commendId);
		
		this.name = getString((byte) 1, 
				clear ? null : name);
		
		this.address = getString((byte) 2,
				clear ? null : address);
		
		this.phone = getString((byte) 3, clear ? null : phone);
		
		this.type = getLong((byte) 4, clear ? 6 : type);

		this.poiId = getString((byte) 6, clear ? null : poiId);
		
		this.weight = getLong((byte) 7, clear ? 0 : weight);
		
		this.rank = getLong((byte) 8, clear ? 3 : rank);
		
		this.score = getLong((byte) 9, clear ? 3 : score);
		
		this.rating = getLong((byte) 10, clear ? 3 : rating);

		this.tag = getString((byte) 11, clear ? null : tag);
		
		this.visits = getLong((byte) 12, clear ? 3 : visits);

		this.level = getLong((byte) 13,
				clear ? 3 : level);

		this.url = getString((byte) 14, clear ? null : url);
		
		this.startTime = getLong((byte) 15, clear ? 0 : startTime);
		
		this.endTime = getLong((byte) 16, clear ? 0 : endTime);
		
		this.imageUrl = getString((byte) 17, clear ? null : imageUrl);
		
		this.timestamp = getLong((byte) 18, clear ? -1 : timestamp);
		
		this.numericCode = getString((byte) 19, clear ? null : numericCode);
		
		this.category = getString((byte) 20, clear ? null : category);

		this.owner = getString((byte) 21, clear ? null : owner);
		
		this.extra = getString((byte) 31, clear ? null : extra);
		
		this.counter = getLong((byte) 32, clear ? 0 : counter);

		// After a merge, the held bundle is dropped so the next getResponse rebuilds one from the
		// merged fields. In clear mode the response field is left as super.setResponse set it.
		if (!clear) {
			this.response = null;
		}
		
		CommendStore store = getStore();
		TKApplication.getInstance();
		// A positive count for this id with argument 0 marks the comment checked. markChecked adds
		// one to the counter just parsed only if checked was still false, so a counter of 5 on a
		// fresh object becomes 6. Otherwise checked is set from the count with argument 1.
		if (store.countOf(commendId, 0) > 0) {
			markChecked();
		} else {
			CommendStore checkedStore = getStore();
			TKApplication.getInstance();
			checked = checkedStore.countOf(commendId, 1) > 0;
		}

		
	}
	
	/** Marks this comment as checked; the counter grows only on the first call. */
	public void markChecked() {
		if (!checked) {
			counter += 1;
		}
		checked = true;
	}

	@Override
	public Bundle2 getResponse() {
		// Returns the held bundle when present. Otherwise it builds one holding only non-empty
		// strings and numbers that differ from their defaults.
		Bundle2 result = response;
		if (result == null) {
			result = new Bundle2();
			if (!TextUtils.isEmpty(commendId)) {
				result.put((byte) 0, commendId);
			}
			if (!TextUtils.isEmpty(name)) {
				result.put((byte) 1, name);
			}
			if (!TextUtils.isEmpty(address)) {
				result.put((byte) 2, address);
			}
			if (!TextUtils.isEmpty(phone)) {
				result.put((byte) 3, phone);
			}
			if (type != 6L) {
				result.put((byte) 4, type);
			}
			if (!TextUtils.isEmpty(poiId)) {
				result.put((byte) 6, poiId);
			}
			if (weight != 0L) {
				result.put((byte) 7, weight);
			}
			if (rank != 3L) {
				result.put((byte) 8, rank);
			}
			if (score != 3L) {
				result.put((byte) 9, score);
			}
			if (rating != 3L) {
				result.put((byte) 10, rating);
			}
			if (!TextUtils.isEmpty(tag)) {
				result.put((byte) 11, tag);
			}
			if (visits != 3L) {
				result.put((byte) 12, visits);
			}
			if (level != 3L) {
				result.put((byte) 13, level);
			}
			if (!TextUtils.isEmpty(url)) {
				result.put((byte) 14, url);
			}
			if (startTime != 0L) {
				result.put((byte) 15, startTime);
			}
			if (endTime != 0L) {
				result.put((byte) 16, endTime);
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				result.put((byte) 17, imageUrl);
			}
			if (timestamp != -1) {
				result.put((byte) 18, timestamp);
			}
			if (!TextUtils.isEmpty(numericCode)) {
				result.put((byte) 19, numericCode);
			}
			if (!TextUtils.isEmpty(category)) {
				result.put((byte) 20, category);
			}
			if (!TextUtils.isEmpty(owner)) {
				result.put((byte) 21, owner);
			}
			if (!TextUtils.isEmpty(extra)) {
				result.put((byte) 31, extra);
			}
			if (counter != 0L) {
				result.put((byte) 32, counter);
			}
			// Caching the built bundle is what lets the setters' put calls persist across later
			// getResponse calls.
			response = result;
		}
		return result;
	}

    @Override
    public Poi createDetail() {
        // The Poi takes poiId as uuid, imageUrl as name, startTime as score, endTime as sort
        // order, and a link back to this comment. An empty string leaves the Poi's own value.
        if (cachedPoi == null) {
            cachedPoi = new Poi();
            if (!TextUtils.isEmpty(poiId)) {
                cachedPoi.setUuid(poiId);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                cachedPoi.setName(imageUrl);
            }
            cachedPoi.setScore(startTime);
            cachedPoi.setSortOrder(endTime);
            cachedPoi.setLinkedItem(this);
            // A non-numeric code such as "x1" is swallowed and leaves the Poi's version unchanged,
            // while "12" sets version 12.
            if (!TextUtils.isEmpty(numericCode)) {
            	try {
            		cachedPoi.version = Integer.parseInt(numericCode);
            	} catch (Exception e) {
            	}
            }
        }
        return cachedPoi;
    }
}
