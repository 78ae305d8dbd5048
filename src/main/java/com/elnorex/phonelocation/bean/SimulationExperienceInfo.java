/*
 * Holds three lists of Baidu LatLng points and makes them Parcelable so they can pass through an
 * Android Parcel. writeToParcel writes the lists in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Getters and setters store and
 * return the list references themselves rather than copies.
 */
package com.elnorex.phonelocation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SimulationExperienceInfo implements Parcelable {
    private List<LatLng> toDayLatLngs;
    private List<LatLng> yesterdayLatLngs;
    private List<LatLng> vorgesternLatLngs;

    public SimulationExperienceInfo(List<LatLng> toDayLatLngs, List<LatLng> yesterdayLatLngs, List<LatLng> vorgesternLatLngs) {
        this.toDayLatLngs = toDayLatLngs;
        this.yesterdayLatLngs = yesterdayLatLngs;
        this.vorgesternLatLngs = vorgesternLatLngs;
    }

    public List<LatLng> getToDayLatLngs() {
        return toDayLatLngs;
    }

    public void setToDayLatLngs(List<LatLng> toDayLatLngs) {
        this.toDayLatLngs = toDayLatLngs;
    }

    public List<LatLng> getYesterdayLatLngs() {
        return yesterdayLatLngs;
    }

    public void setYesterdayLatLngs(List<LatLng> yesterdayLatLngs) {
        this.yesterdayLatLngs = yesterdayLatLngs;
    }

    public List<LatLng> getVorgesternLatLngs() {
        return vorgesternLatLngs;
    }

    public void setVorgesternLatLngs(List<LatLng> vorgesternLatLngs) {
        this.vorgesternLatLngs = vorgesternLatLngs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, or tracks would land in
        // the wrong fields. A null list is written as a marker that createTypedArrayList turns
        // back into null.
        dest.writeTypedList(this.toDayLatLngs);
        dest.writeTypedList(this.yesterdayLatLngs);
        dest.writeTypedList(this.vorgesternLatLngs);
    }

    /**
     * Reached through CREATOR.createFromParcel and expects the Parcel to hold exactly what
     * writeToParcel wrote, in that order.
     */
    protected SimulationExperienceInfo(Parcel in) {
        this.toDayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.yesterdayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.vorgesternLatLngs = in.createTypedArrayList(LatLng.CREATOR);
    }

    /**
     * Android finds this field by name when rebuilding the object from a Parcel, so it has to stay
     * a public static final field named CREATOR.
     */
    public static final Creator<SimulationExperienceInfo> CREATOR = new Creator<SimulationExperienceInfo>() {
        @Override
        public SimulationExperienceInfo createFromParcel(Parcel source) {
            return new SimulationExperienceInfo(source);
        }

        @Override
        public SimulationExperienceInfo[] newArray(int size) {
            return new SimulationExperienceInfo[size];
        }
    };
}
