package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * The radar pull reply. Keys: 2 how many message ids to remember, 3 days until the next pull,
 * 4 the messages.
 */
public final class PullMessage extends FilterData {

    private final long upperLimit;

    private final int pullLimit;

    private final List<Message> messages;

    public PullMessage(Bundle2 response) {
        super(response);
        upperLimit = getLongValue((byte) 2);
        pullLimit = (int) getLongValue((byte) 3);
        messages = getList((byte) 4, Message.FACTORY);
    }

    public long getUpperLimit() {
        return upperLimit;
    }

    public int getPullLimit() {
        return pullLimit;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * One pushed message. Keys: 0 id, 1 type (10 a link, 20/25 a product, 30/40/50 a discover
     * item), 2 the product part, 3 the discover item part. It travels in the notification's
     * intent.
     */
    public static final class Message extends ResponseParser implements Parcelable {

        static final ResponseFactory FACTORY = new ResponseFactory() {
            @Override
            public Object create(Bundle2 response) {
                return new Message(response);
            }
        };

        public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(ParcelBundle.read(source));
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };

        private final long id;

        private final long type;

        private final PulledProductMessage productMessage;

        private final PulledDynamicPOI dynamicPOI;

        public Message(Bundle2 response) {
            super(response);
            id = getLongValue((byte) 0);
            type = getLongValue((byte) 1);
            productMessage = response.containsKey((byte) 2)
                    ? new PulledProductMessage(response.getBundle((byte) 2)) : null;
            dynamicPOI = response.containsKey((byte) 3)
                    ? new PulledDynamicPOI(response.getBundle((byte) 3)) : null;
        }

        public long getId() {
            return id;
        }

        public long getType() {
            return type;
        }

        public PulledProductMessage getProductMessage() {
            return productMessage;
        }

        public PulledDynamicPOI getDynamicPOI() {
            return dynamicPOI;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelBundle.write(dest, response);
        }

        /**
         * A product or web page. Keys: 0 title, 1 description, 2 URL.
         */
        public static final class PulledProductMessage extends ResponseParser {

            private final String title;

            private final String description;

            private final String url;

            public PulledProductMessage(Bundle2 response) {
                super(response);
                title = getStringValue((byte) 0);
                description = getStringValue((byte) 1);
                url = getStringValue((byte) 2);
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A discover item to open: a show or exhibition (main type 13/14), or a film (main type 4)
         * with the cinema showing it (sub type 3). Keys: 0 id, 1 name, 2 main type, 3 main data id,
         * 4 sub type, 5 sub data id.
         */
        public static final class PulledDynamicPOI extends ResponseParser {

            private final long id;

            private final String name;

            private final long mainType;

            private final String mainData;

            private final long subType;

            private final String subData;

            public PulledDynamicPOI(Bundle2 response) {
                super(response);
                id = getLongValue((byte) 0);
                name = getStringValue((byte) 1);
                mainType = getLongValue((byte) 2);
                mainData = getStringValue((byte) 3);
                subType = getLongValue((byte) 4);
                subData = getStringValue((byte) 5);
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public long getMainType() {
                return mainType;
            }

            public String getMainData() {
                return mainData;
            }

            public long getSubType() {
                return subType;
            }

            public String getSubData() {
                return subData;
            }
        }
    }
}
