/*
 * Serializable holder for one bus route's stops, kept as two lists of BusStationDetailVO: outbound
 * in stationList and return in stationBackList. Each setter keeps the given list reference and
 * each getter returns it, so both are null until set.
 */
package tw.gov.prilerix.fortzeelandia.vo.BusVO;

import java.io.Serializable;
import java.util.List;

public class BusStationVO implements Serializable {
    private static final long serialVersionUID = 4600450130373056854L;
    private List<BusStationDetailVO> stationList;// 去程	zh_TW
    private List<BusStationDetailVO> stationBackList;// 回程	zh_TW

    public List<BusStationDetailVO> getStationList() {
        return stationList;
    }

    public void setStationList(List<BusStationDetailVO> stationList) {
        this.stationList = stationList;
    }

    public List<BusStationDetailVO> getStationBackList() {
        return stationBackList;
    }

    public void setStationBackList(List<BusStationDetailVO> stationBackList) {
        this.stationBackList = stationBackList;
    }

    /**
     * Static accessor for the serialization version constant; Java serialization reads the private
     * field itself, not this getter.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
