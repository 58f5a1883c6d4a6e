package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.model.data.Bundle2;

/**
 * A film (电影). Keys: 0 id, 1 name, 2 subtitle, 3 tag, 4 picture, 5 description, 6 genre,
 * 7 rating, 8 length, 9 score, 10 language, 11 director, 12 actors, 13 comment count, 14 show
 * times, 20 poster, 32 the cinema showing it (a Yingxun).
 */
public final class Dianying extends StoreItem implements Parcelable {

    public static ResponseFactory FACTORY = new DianyingFactory();

    public static final Parcelable.Creator CREATOR = new DianyingCreator();

    private String uid;
    private String name;
    private String subtitle;
    private String tag;
    private TKDrawable picture;
    private String description;
    private String genre;
    private long rating;
    private String length;
    private String score;
    private String language;
    private String director;
    private String actor;
    private long commentCount;
    private String timeInfo;
    private TKDrawable posterDrawable;
    private Yingxun yingxun;

    private DataQuery query;
    private String sourceTag;

    public Dianying(Bundle2 response) {
        super(response);
        setResponse(response, true);
    }

    public Dianying(Parcel source) {
        this(ParcelBundle.read(source));
    }

    /**
     * With reset, a key missing from the bundle clears its field; without it the field keeps its
     * value, so a detail answer merges into the film from the list.
     */
    @Override
    public void setResponse(Bundle2 response, boolean reset) {
        super.setResponse(response, reset);
        uid = getString((byte) 0, reset ? null : uid);
        name = getString((byte) 1, reset ? null : name);
        subtitle = getString((byte) 2, reset ? null : subtitle);
        tag = getString((byte) 3, reset ? null : tag);
        picture = (TKDrawable) getObject((byte) 4, TKDrawable.FACTORY, reset ? null : picture);
        description = getString((byte) 5, reset ? null : description);
        genre = getString((byte) 6, reset ? null : genre);
        rating = getLong((byte) 7, reset ? 0 : rating);
        length = getString((byte) 8, reset ? null : length);
        score = getString((byte) 9, reset ? null : score);
        language = getString((byte) 10, reset ? null : language);
        director = getString((byte) 11, reset ? null : director);
        actor = getString((byte) 12, reset ? null : actor);
        commentCount = getLong((byte) 13, reset ? 0 : commentCount);
        timeInfo = getString((byte) 14, reset ? null : timeInfo);
        posterDrawable = (TKDrawable) getObject((byte) 20, TKDrawable.FACTORY, reset ? null : posterDrawable);
        yingxun = (Yingxun) getObject((byte) 32, Yingxun.FACTORY, reset ? null : yingxun);
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public TKDrawable getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }

    public String getGenre() {
        return genre;
    }

    public long getRating() {
        return rating;
    }

    public String getLength() {
        return length;
    }

    public String getScore() {
        return score;
    }

    public String getLanguage() {
        return language;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public TKDrawable getPosterDrawable() {
        return posterDrawable;
    }

    public Yingxun getYingxun() {
        return yingxun;
    }

    /**
     * Also written into the bundle, so a parcelled film keeps its cinema.
     */
    public void setYingxun(Yingxun yingxun) {
        this.yingxun = yingxun;
        if (yingxun != null) {
            response.put((byte) 32, yingxun.getResponse());
        }
    }

    /**
     * The cinema list query made for this film, kept for turning its pages.
     */
    public DataQuery getQuery() {
        return query;
    }

    public void setQuery(DataQuery query) {
        this.query = query;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelBundle.write(dest, response);
    }
}
