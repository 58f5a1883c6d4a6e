package com.mirora.android.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

	/**
	 * Coordinates with accuracy and a source code: 0 for "gps", 1 for the other name setSource
	 * knows, 2 otherwise. Speed and altitude are never parcelled, copied or compared.
	 */
	public class Position
	    implements android.os.Parcelable, Serializable
	{

	    private Position(double d, double d1, float f)
	    {
	        accuracy = 0.0F;
	        // These defaults are overwritten below; only source keeps its value.
	        source = 2;
	        // wrap latitude and longitude into their ranges
	        latitude = (d + 90D + 180D) % 180D - 90D;
	        // Example: longitude 190 gives (190 + 540) % 360 - 180 = -170, and latitude 100 gives
	        // 370 % 180 - 90 = -80. Java % keeps the dividend's sign, so latitudes below -270 or
	        // longitudes below -540 stay out of range.
	        longitude = (d1 + 180D + 360D) % 360D - 180D;
	        accuracy = f;
	        altitudeSet = false;
	        speedSet = false;
	    }

	    public Position(double d, double d1)
	    {
	        this(d, d1, 0.0F);
	    }

	    /**
	     * Reads fields in the same order writeToParcel writes them.
	     */
	    public Position(Parcel parcel)
	    {
	        accuracy = 0.0F;
	        source = 2;
	        latitude = parcel.readDouble();
	        longitude = parcel.readDouble();
	        accuracy = parcel.readFloat();
	        source = parcel.readInt();
	    }

	    /**
	     * Accepts "lat,lon" or "lat lon", and a comma wins if both appear. With neither separator,
	     * i stays -1 and substring throws. Bad numbers throw NumberFormatException.
	     */
	    public Position(String s)
	    {
	        accuracy = 0.0F;
	        source = 2;
	        int i = -1;
	        if(s.indexOf(",") >= 0)
	        	i = s.indexOf(",");
	        else if(s.indexOf(" ") >= 0)
	            i = s.indexOf(" ");
	        latitude = Double.parseDouble(s.substring(0, i));
	        latitude = (latitude + 90D + 180D) % 180D - 90D;
	        longitude = Double.parseDouble(s.substring(i + 1));
	        longitude = (longitude + 180D + 360D) % 360D - 180D;
	    }

	    /**
	     * Returns Integer.MAX_VALUE when either position is null, so a missing position ranks as
	     * farthest. Meters are truncated toward zero.
	     */
	    public static int distanceMeters(Position position, Position position1)
	    {
	        int i;
	        if(position != null && position1 != null)
	        {
	            float af[] = new float[1];
	            Location.distanceBetween(position.latitude, position.longitude, position1.latitude, position1.longitude, af);
	            i = (int)af[0];
	        } else
	        {
	            i = 0x7fffffff;
	        }
	        return i;
	    }

	    public Object clone()
	    {
	        // The copy resets source to 2.
	        return copy2();
	    }

	    public int describeContents()
	    {
	        return 0;
	    }

	    /**
	     * Latitude, longitude and accuracy must each match within 1e-7; source is ignored.
	     */
	    public boolean equals(Object obj)
	    {
	        boolean flag;
	        if(obj == null || getClass() != obj.getClass())
	        {
	            flag = false;
	        } else
	        {
	            Position position = (Position)obj;
	            flag = Math.abs(position.latitude - latitude) < 1.0000000000000001E-07D && Math.abs(position.longitude - longitude) < 1.0000000000000001E-07D && Math.abs(position.accuracy - accuracy) < 1.0000000000000001E-07D;
	        }
	        return flag;
	    }

	    public final double getLatitude()
	    {
	        return latitude;
	    }

	    public final double getLongitude()
	    {
	        return longitude;
	    }

	    public final float getAccuracy()
	    {
	        return accuracy;
	    }

	    public final void setSpeed(float f)
	    {
	        speed = f;
	        speedSet = true;
	    }

	    public final void setAltitude(double d)
	    {
	        altitude = d;
	        altitudeSet = true;
	    }

	    public final void setAccuracy(float f)
	    {
	        accuracy = f;
	    }

	    public final int getSource()
	    {
	        return source;
	    }

	    public final void setSource(String s)
	    {
	        if("gps".equals(s))
	        	source = 0;
	        else if("Mirora".equals(s))
	            source = 1;
	        else
	            source = 2;
	    }

	    public int hashCode()
	    {
	        // equals matches within a tolerance, so no field bits are hashed; all positions share one hash.
	        return 679 * 97;
	    }

	    public String toString()
	    {
	        // Space-separated, so the String constructor can parse it back.
	        return (new StringBuilder()).append(latitude).append(" ").append(longitude).toString();
	    }

	    public final Position copy2()
	    {
	        return new Position(latitude, longitude, accuracy);
	    }


	    /**
	     * The order must match the Parcel constructor.
	     */
	    public void writeToParcel(Parcel parcel, int i)
	    {
	        parcel.writeDouble(latitude);
	        parcel.writeDouble(longitude);
	        parcel.writeFloat(accuracy);
	        parcel.writeInt(source);
	    }

	    /**
	     * The platform looks this field up by the name CREATOR.
	     */
	    public static final Parcelable.Creator CREATOR = new PositionCreator();
	    public float accuracy;
	    private double altitude;
	    private boolean altitudeSet;
	    public int source;
	    public double latitude;
	    public double longitude;
	    private float speed;
	    private boolean speedSet;

}
