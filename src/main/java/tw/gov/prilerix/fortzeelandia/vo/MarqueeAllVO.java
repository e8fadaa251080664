/*
 * Serializable container that groups marquee messages (MarqueeVO entries) under one categortyDate
 * string; each getter returns the reference last passed to its setter, or null if none was set.
 */
package tw.gov.prilerix.fortzeelandia.vo;

import java.io.Serializable;
import java.util.List;

public class MarqueeAllVO implements Serializable {

    private static final long serialVersionUID = -1412670616419521043L;

    private String categortyDate;
    private List<MarqueeVO> msgList;

    public String getCategortyDate() {
        return categortyDate;
    }

    public void setCategortyDate(String categortyDate) {
        this.categortyDate = categortyDate;
    }

    public List<MarqueeVO> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MarqueeVO> msgList) {
        this.msgList = msgList;
    }
}
