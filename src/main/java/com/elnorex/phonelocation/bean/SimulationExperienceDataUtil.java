/*
 * Builds a fixed sample set of location tracks for a simulated experience. getOneData creates
 * three new lists of four Baidu LatLng points each and wraps them in a SimulationExperienceInfo,
 * so each call returns fresh, independent lists. A fixed address string is kept alongside as a
 * constant.
 */
package com.elnorex.phonelocation.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SimulationExperienceDataUtil {

    public static SimulationExperienceInfo getOneData() {
        List<LatLng> toDayLatLngs = new ArrayList<>();
        toDayLatLngs.add(new LatLng(39.908097,116.415650));
        toDayLatLngs.add(new LatLng(39.908910,116.415412));
        toDayLatLngs.add(new LatLng(39.908782,116.413108));
        // The last point here, (39.910826, 116.413108), is also the first point of the yesterday
        // list, so those two tracks join end to start.
        toDayLatLngs.add(new LatLng(39.910826,116.413108));

        List<LatLng> yesterdayLatLngs = new ArrayList<>();
        yesterdayLatLngs.add(new LatLng(39.910826,116.413108));
        yesterdayLatLngs.add(new LatLng(39.908401,116.405953));
        yesterdayLatLngs.add(new LatLng(39.914005,116.405782));
        yesterdayLatLngs.add(new LatLng(39.914119,116.409344));

        List<LatLng> vorgesternLatLngs = new ArrayList<>();
        vorgesternLatLngs.add(new LatLng(39.911123,116.418013));
        vorgesternLatLngs.add(new LatLng(39.914389,116.417842));
        vorgesternLatLngs.add(new LatLng(39.914472,116.424472));
        vorgesternLatLngs.add(new LatLng(39.916775,116.424301));

        // The constructor takes the today list first, then yesterday, then the third list, so the
        // argument order decides which track lands in which field.
        return new SimulationExperienceInfo(toDayLatLngs, yesterdayLatLngs, vorgesternLatLngs);
    }



    public static final String oneAddress = "北京市东城区前门东大街3号";
}
